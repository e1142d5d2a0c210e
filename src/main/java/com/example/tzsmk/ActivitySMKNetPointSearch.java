package com.example.tzsmk;

import android.app.Activity;

public class ActivitySMKNetPointSearch extends Activity {
}
