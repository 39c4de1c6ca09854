// Stand-in for Mob SMSSDK's EventHandler (cn.smssdk.EventHandler): the callbacks SMSSDK reports to.
package cn.smssdk;

public class EventHandler {
    public void onRegister() {
    }

    public void beforeEvent(int event, Object data) {
    }

    public void afterEvent(int event, int result, Object data) {
    }

    public void onUnregister() {
    }
}
