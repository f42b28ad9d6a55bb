// Stand-in for the Egret runtime's game engine: only its script callback registration, which goes
// to the script bridge.
package org.egret.egretframeworknative.engine;

import org.egret.a.a.a;

public class EgretGameEngineBase {
    public void addCallBack(String functionName, Object callBack) {
        a.a().a(functionName, callBack);
    }
}
