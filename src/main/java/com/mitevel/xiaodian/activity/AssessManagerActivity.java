/*
 * Shows the activity_assess_manager layout and adds no behaviour beyond the standard
 * AppCompatActivity lifecycle.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.quasavex.xiaodianone.R;

public class AssessManagerActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_manager);
    }
}
