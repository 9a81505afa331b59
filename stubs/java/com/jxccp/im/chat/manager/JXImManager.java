// Stand-in for JX customer service's JXImManager: init only keeps the app key and config; there
// is no customer-service server.
package com.jxccp.im.chat.manager;

import android.content.Context;

import com.jxccp.im.chat.common.entity.JXCustomerConfig;

public class JXImManager {
    private static final JXImManager instance = new JXImManager();

    private String appKey;
    private boolean debugMode;

    public static class Config {
        private static final Config instance = new Config();
        private JXCustomerConfig customerConfig;

        public static Config getInstance() {
            return instance;
        }

        public JXCustomerConfig getCustomerConfig() {
            return customerConfig;
        }

        public void setCustomerConfig(JXCustomerConfig customerConfig) {
            this.customerConfig = customerConfig;
        }
    }

    public static JXImManager getInstance() {
        return instance;
    }

    public void init(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
