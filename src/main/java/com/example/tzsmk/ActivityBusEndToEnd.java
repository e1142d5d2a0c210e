package com.example.tzsmk;

import android.app.Activity;

public class ActivityBusEndToEnd extends Activity {
}
