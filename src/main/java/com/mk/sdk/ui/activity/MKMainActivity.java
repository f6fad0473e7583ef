/*
 * Screen with no code of its own beyond MKBaseActivity's permission forwarding.
 */
package com.mk.sdk.ui.activity;

public class MKMainActivity extends MKBaseActivity {
}
