/*
 * Stand-in for Mob SMSSDK's cn.smssdk.EventHandler (SMS verification, can't be had here):
 * told the outcome of each SMSSDK request.
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
