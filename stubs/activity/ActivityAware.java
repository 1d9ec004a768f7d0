// Stand-in for the Flutter engine's interface of plug-ins that follow the host activity.
package activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityBinding binding);

    void onDetachedFromActivity();
}
