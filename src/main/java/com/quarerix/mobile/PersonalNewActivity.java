package com.quarerix.mobile;

/**
 * @Description 个人主页: the name most screens open the profile by; the page is PersonalActivity
 */
public class PersonalNewActivity extends PersonalActivity {
}
