// Stand-in for the Google Drive Android API (not served): stores files in a local folder.
// Holds only what DictionaryActivity calls.
package com.google.android.gms.drive;

import android.content.*;
import android.os.*;
import com.google.android.gms.common.*;
import com.google.android.gms.common.api.*;
import com.google.android.gms.common.internal.*;
import java.io.*;
import java.util.Set;

public final class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final DriveApi DriveApi = new DriveApi();
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Drive.API",
            new Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Client buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failed) {
                    return new Client(looper, callbacks);
                }
            }, new Api.ClientKey<Client>());

    /** Needs no Play services or sign-in: GoogleApiClient calls connect() and then onConnected. */
    private static final class Client implements Api.Client, Runnable {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private volatile int state; // 0 disconnected, 1 connecting, 2 connected

        Client(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        /**
         * connect posts a successful binding report, and getRemoteService posts onConnected on the
         * looper, with no account or Play services. The real Drive client binds to Google Play
         * services and needs a signed-in account.
         */
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks report) {
            state = 1;
            handler.post(new Runnable() {
                public void run() { report.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS); }
            });
        }

        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { handler.post(this); }

        public void run() {
            if (state == 1) {
                state = 2;
                callbacks.onConnected(null);
            }
        }

        public void disconnect() { state = 0; }
        public boolean isConnected() { return state == 2; }
        public boolean isConnecting() { return state == 1; }
        public boolean requiresSignIn() { return false; }
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOut) { signOut.onSignOutComplete(); }
        public boolean requiresAccount() { return false; }
        public boolean requiresGooglePlayServices() { return false; }
        public boolean providesSignIn() { return false; }
        public Intent getSignInIntent() { return null; }
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        public IBinder getServiceBrokerBinder() { return null; }
        public Feature[] getRequiredFeatures() { return new Feature[0]; }
        public String getEndpointPackageName() { return "com.google.android.gms"; }
        public int getMinApkVersion() { return GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE; }
        public Feature[] getAvailableFeatures() { return new Feature[0]; }
    }
}
