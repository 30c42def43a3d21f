/*
 * Activity that only hosts fragments. onCreate sets a layout holding the fragment container, and
 * the subclass then picks a fragment from the launching Intent. The replaceFragment helpers swap
 * the container content in one committed transaction.
 */
package com.dalvevex.frame.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalvevex.frame.R;

/**
 * 只承载Fragment的Activity，由子类根据Intent切换Fragment
 */
public abstract class ContentActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvpframe_content_activity);
        // Runs after setContentView, so the container already exists when the subclass replaces
        // into it.
        switchFragment(getIntent());
    }

    protected abstract void switchFragment(Intent intent);

    @Deprecated
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void replaceFragment(Fragment f) {
        replaceFragment(R.id.fragmentContent, f);
    }

    protected void replaceFragment(int containerId, Fragment f) {
        getSupportFragmentManager().beginTransaction().replace(containerId, f).commit();
    }
}
