/*
 * Event values posted through the app's bus; OnAdsStatusChanged is the only constant.
 */
package nolist.base.utils.EventBus;

public enum BusEvent {
    OnAdsStatusChanged
}
