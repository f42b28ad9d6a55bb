/*
 * Translates Android key events from a TV remote or gamepads into named calls on an
 * IGameExternalInterface, using the event names from Content. playControl branches first on play
 * mode, then on whether the action is ACTION_DOWN, then on key code, and several physical keys
 * collapse onto one event: A, Enter and D-pad center become confirm, and Back and B become back.
 * In single mode every call carries player "1"; in two-player mode the instance remembers the
 * first two input devices it sees, across calls, and tags their events "1" or "2". The boolean
 * result follows Android's key-handling convention, where false lets the system handle the key.
 */
package com.lannolia.game.androidtv.greedsnake.util;

import android.view.KeyEvent;

import org.egret.egretframeworknative.engine.IGameExternalInterface;

public class ControlUtil {

	/**
	 * Device id held by player one in two-player mode; 0 means the slot is still empty. It is set
	 * on first sight and never cleared, so reassigning controllers needs a new instance.
	 */
	private int onePId = 0;
	/**
	 * Player two's device id, with the same rules as onePId; it is filled only after player one's
	 * slot is taken.
	 */
	private int twoPId = 0;
	
	/**
	 * Every mapped key calls this directly, so it must be non-null before the first event arrives.
	 */
	private IGameExternalInterface myExternalInterface ;
	
	public ControlUtil(IGameExternalInterface externalInterface){
		myExternalInterface = externalInterface;
	}
	
	/**
	 * Returns false only for volume up and volume down, in either mode and for either action, so
	 * those still reach the system; every other key, including unmapped ones and any unknown play
	 * mode, returns true and counts as consumed.
	 */
	public boolean playControl(KeyEvent event,int playModel){
		
		if(playModel == Content.SINGLE_PLAY_MODEL){
			
			int keyCode = event.getKeyCode();
	        int keyStatus = event.getAction();
	        // Single mode ignores which device sent the key, so every controller drives player
	        // "1".
	        String deviceId = "1";
	        // Any action other than ACTION_DOWN, such as ACTION_UP or ACTION_MULTIPLE, falls to
	        // the release branch below.
	        if (keyStatus == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    	myExternalInterface.call(Content.KEY_CODE_UP_DOWN, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    	myExternalInterface.call(Content.KEY_CODE_DOWN_DOWN, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    	myExternalInterface.call(Content.KEY_CODE_LEFT_DOWN, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    	myExternalInterface.call(Content.KEY_CODE_RIGHT_DOWN, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_BUTTON_A:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    	myExternalInterface.call(Content.KEY_CODE_CONFIRM_DOWN, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_MENU:
                    	myExternalInterface.call(Content.KEY_CODE_MENU_DOWN, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // Volume keys are handed back unconsumed without notifying the game.
                        return false;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_BUTTON_B:
                    	myExternalInterface.call(Content.KEY_CODE_BACK_DOWN, deviceId);
			            return true;
                    default:
                        // Unmapped keys are swallowed: no call is made, but true is still
                        // returned.
                        return true;
                }

            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    	myExternalInterface.call(Content.KEY_CODE_UP_UP, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    	myExternalInterface.call(Content.KEY_CODE_DOWN_UP, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    	myExternalInterface.call(Content.KEY_CODE_LEFT_UP, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    	myExternalInterface.call(Content.KEY_CODE_RIGHT_UP, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_BUTTON_A:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    	myExternalInterface.call(Content.KEY_CODE_CONFIRM_UP, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_MENU:
                    	myExternalInterface.call(Content.KEY_CODE_MENU_UP, deviceId);
			            return true;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        return false;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_BUTTON_B:
                    	myExternalInterface.call(Content.KEY_CODE_BACK_UP, deviceId);
			            return true;
                    default:
                        return true;
                }

            }
		}else if(playModel == Content.DOUBLE_PLAY_MODEL){
			
			int keyCode = event.getKeyCode();
	        int keyStatus = event.getAction();
	        // Two-player mode uses the real input device id to tell the players apart.
	        int deviceId = event.getDeviceId();
	        
	        // The first two unknown devices become player one and player two
	        if(deviceId != onePId && deviceId != twoPId){
	        	// Example: a first press from device 7 sets onePId to 7, a later press from device
	        	// 9 sets twoPId to 9, and a third device 11 then matches neither slot, so its
	        	// direction and confirm keys are dropped while its menu and back keys still go
	        	// through. Because 0 marks an empty slot, an event whose device id is 0 matches an
	        	// empty slot without claiming it.
	        	if(onePId == 0){
	        		onePId = deviceId;
	        	}else if(twoPId == 0){
	        		twoPId = deviceId;
	        	}
	        }
	        if (keyStatus == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    	// Direction and confirm events are sent only for a registered player, with
                    	// the player number as the call's value string.
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_UP_DOWN, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_UP_DOWN, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_DOWN_DOWN, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_DOWN_DOWN, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_LEFT_DOWN, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_LEFT_DOWN, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_RIGHT_DOWN, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_RIGHT_DOWN, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_BUTTON_A:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_CONFIRM_DOWN, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_CONFIRM_DOWN, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_MENU:
                    	// Menu and back are shared by both players: they are sent from any device,
                    	// unassigned ones included, with the fixed values "menu" and "back"
                    	// instead of a player number.
                    	myExternalInterface.call(Content.KEY_CODE_MENU_DOWN, "menu");
			            break;
                    // Volume keys return false at once; every other case breaks and reaches the
                    // final return true.
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        return false;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_BUTTON_B:
                    	myExternalInterface.call(Content.KEY_CODE_BACK_DOWN, "back");
			            break;
                    default:
			            break;
                }

            } else {
                // The release branch mirrors the press branch with the _UP names and uses the same
                // player slots, so a device's press and its release carry the same player number.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_UP_UP, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_UP_UP, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_DOWN_UP, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_DOWN_UP, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_LEFT_UP, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_LEFT_UP, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_RIGHT_UP, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_RIGHT_UP, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_BUTTON_A:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    	if(deviceId == onePId){
                    		myExternalInterface.call(Content.KEY_CODE_CONFIRM_UP, "1");
                    	}else if(deviceId == twoPId){
                    		myExternalInterface.call(Content.KEY_CODE_CONFIRM_UP, "2");
                    	}
			            break;
                    case KeyEvent.KEYCODE_MENU:
                    	myExternalInterface.call(Content.KEY_CODE_MENU_UP, "menu");
			            break;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        return false;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_BUTTON_B:
                    	myExternalInterface.call(Content.KEY_CODE_BACK_UP, "back");
			            break;
                    default:
			            break;
                }

            }
		}
		// Reached by every two-player key except volume, and by any play mode other than 1 or 2.
		return true;
	}
}
