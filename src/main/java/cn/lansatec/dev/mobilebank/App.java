package cn.lansatec.dev.mobilebank;

import cn.lansatec.dev.mobilebank.config.CwDemoConfig;

/**
 * Holds the demo settings that the demo screens and the main app read. It starts with the
 * defaults; the application replaces them with the stored settings at start-up, and SetActivity
 * replaces them on save.
 */
public class App {

    public static CwDemoConfig cwDemoConfig = new CwDemoConfig();
}
