/*
 * Screen that adds nothing to MKBaseActivity's permission forwarding.
 */
package com.mk.sdk.ui.activity.users;

import com.mk.sdk.ui.activity.MKBaseActivity;

public class MKLoginActivity extends MKBaseActivity {
}
