package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the push SDK's application base class, which no registry serves: a plain
 * Application.
 */
public class FrontiaApplication extends Application {
}
