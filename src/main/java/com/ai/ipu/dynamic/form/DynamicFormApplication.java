/*
 * Starts the Spring application with scheduling turned on. Because the class is an
 * ApplicationRunner, Spring calls run once the context has started, and run hands database setup
 * to the DynamicDatabaseManager singleton.
 */
package com.ai.ipu.dynamic.form;

import com.ai.ipu.dynamic.form.api.DynamicDatabaseManager;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class DynamicFormApplication implements ApplicationRunner {

    public static void main(String[] args) {
        SpringApplication.run(DynamicFormApplication.class, args);
    }

    /** 启动时把每个已登记的数据库注册为数据源 business_<id> **/
    @Override
    public void run(ApplicationArguments args) throws Exception {
        DynamicDatabaseManager.getInstance().initDatabase();
    }
}
