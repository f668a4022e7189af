/*
 * Sends a mail through EmailService on a cron schedule taken from
 * spring.scheduled.cronExpression.sendEmail. The credentials, sender and recipient list are
 * injected from email.* properties.
 */
package com.ai.ipu.dynamic.form.job;

import com.ai.ipu.dynamic.form.service.EmailService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class EmailJob {
    @Autowired
    private EmailService emailService;
    @Value("${email.userId}")
    private String userId;
    @Value("${email.password}")
    private String password;
    @Value("${email.userKey}")
    private String userKey;
    @Value("${email.fromEmail}")
    private String fromEmail;
    /**
     * The property is split on commas, so a value a,b gives the two entries a and b. Any spaces
     * next to a comma stay part of the entry.
     */
    @Value("#{'${email.receiveEmails}'.split(',')}")
    private List<String> receiveEmails;

    @Scheduled(cron = "${spring.scheduled.cronExpression.sendEmail}")
    public void sendEmail() {
        List<String> attachs = new ArrayList<String>();
        // Every run attaches the same fixed file path.
        attachs.add("/home/cmp/test.txt");
        try {
            emailService.sendEmail(userId, password, userKey, fromEmail, receiveEmails, "定时任务测试邮件",
                    "定时任务测试邮件", attachs);
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
