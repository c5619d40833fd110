/*
 * Lets subclass activities reach the shared network executor from the AppExecutor singleton
 * through getNetWorkExecutor.
 */
package com.tallevia.baiyun.airportpass.activity.common;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.util.AppExecutor;

import java.util.concurrent.Executor;

public class BaseActivity extends AppCompatActivity {

    /**
     * @description  获取网络线程池
     */
    protected Executor getNetWorkExecutor(){
        AppExecutor appExecutor = AppExecutor.getInstance();
        Executor networkExecutor = appExecutor.getNetworkExecutor();
        return networkExecutor;
    }
}
