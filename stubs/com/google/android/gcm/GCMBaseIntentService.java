// Stand-in for Google Cloud Messaging's GCMBaseIntentService: an IntentService that hands registration and message intents to the subclass callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    /** Returns whether to retry; by default a recoverable error is retried. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            handleRegistration(context, intent);
        } else if (ACTION_RECEIVE.equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                int count = 0;
                if (total != null) {
                    try {
                        count = Integer.parseInt(total);
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                }
                onDeletedMessages(context, count);
            } else {
                onMessage(context, intent);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");
        if (registrationId != null) {
            onRegistered(context, registrationId);
        } else if (unregistered != null) {
            onUnregistered(context, unregistered);
        } else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
            // In this stub the return value of onRecoverableError is ignored and no retry is
            // scheduled, unlike the GCM library, which retries the registration with growing
            // delays when that method returns true.
            onRecoverableError(context, error);
        } else if (error != null) {
            onError(context, error);
        }
    }
}
