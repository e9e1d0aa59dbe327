// Stand-in for the Tencent IM SDK (com.tencent, old API): kind of message element.
package com.tencent;

public enum TIMElemType {
    Text, Image, Sound, Custom, GroupSystem
}
