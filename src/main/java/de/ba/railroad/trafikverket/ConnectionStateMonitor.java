/*
 * Turns system network callbacks into one notification with no arguments. The constructor
 * registers this object for networks with cellular or Wi-Fi transport. Each availability,
 * unavailability or loss event is then passed to the observer, if one is set. Registration lasts
 * until unregister is called, so the owner must call it when finished.
 */
package de.ba.railroad.trafikverket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {
        /**
         * Null until setConnectionObserver is called; events that arrive before that are dropped.
         */
        private ConnectionObserver connectionObserver;
        private final Context context;

        void setConnectionObserver(ConnectionObserver connectionObserver) {
            this.connectionObserver = connectionObserver;
        }
        // Context is injected
        ConnectionStateMonitor(Context context) {
            this.context = context;
            final NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Registration happens inside the constructor, so callbacks can arrive before any
            // observer has been set.
            connectivityManager.registerNetworkCallback(networkRequest, this);
        }
        void unregister() {
            final ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(this);
        }

        private void fireStateChanged() {
            if (connectionObserver!=null) {
                connectionObserver.stateChanged();
            }
        }
        @Override
        public void onAvailable(Network network) {
            fireStateChanged();
        }

        @Override
        public void onUnavailable() {
            fireStateChanged();
        }

        @Override
        public void onLost(Network network) {
            fireStateChanged();
        }
        /**
         * The observer learns nothing about which network changed, so it must query the current
         * state itself.
         */
        interface ConnectionObserver {
            void stateChanged();
        }
    }
