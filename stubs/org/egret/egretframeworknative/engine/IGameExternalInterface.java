// Stand-in for the Egret runtime's interface between the game's script and the app.
package org.egret.egretframeworknative.engine;

public interface IGameExternalInterface {
    interface IGameExternalInterfaceCallBack {
        void callBack(String value);
    }

    void call(String functionName, String value);

    void addCallBack(String functionName, IGameExternalInterfaceCallBack callBack);
}
