// Stand-in for the IronSource ad SDK's test-suite screen, which no registry here serves: an empty
// Activity.
package com.ironsource.mediationsdk.testSuite;

import android.app.Activity;

public class TestSuiteActivity extends Activity {
}
