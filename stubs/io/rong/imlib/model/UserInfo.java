// Stand-in for RongCloud's user card (io.rong.imlib.model.UserInfo); the app only names the type.
package io.rong.imlib.model;

public class UserInfo {
}
