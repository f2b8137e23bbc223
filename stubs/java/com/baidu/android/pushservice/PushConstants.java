// Stand-in for the Baidu Push SDK's constants: the message broadcast and its extras.
package com.baidu.android.pushservice;

public class PushConstants {

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
    public static final String EXTRA_EXTRA = "extra_extra_custom_content";
}
