// Stand-in for the Baidu Mobile Statistics SDK: the log send strategy the app passes to StatService.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
