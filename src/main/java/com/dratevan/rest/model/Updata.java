/*
 * Holds one boolean flag, false unless it is set.
 */
package com.dratevan.rest.model;

public class Updata {
    public boolean updataLogin;//修改用户信息后是否返回主页
}
