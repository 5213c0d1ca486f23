// Stand-in for firebase-iid's com.google.firebase.iid.InstanceIdResult (the real instance-ID service
// needs Google's backend): this install's instance ID and its token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
