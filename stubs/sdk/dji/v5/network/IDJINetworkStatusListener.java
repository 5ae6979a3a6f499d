// Stand-in for the drone SDK's IDJINetworkStatusListener: hears whether the network is available.
package dji.v5.network;

public interface IDJINetworkStatusListener {
    void onNetworkStatus(boolean isNetworkAvailable);
}
