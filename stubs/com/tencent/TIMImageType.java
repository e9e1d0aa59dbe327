// Stand-in for the Tencent IM SDK (com.tencent, old API): size of an image of an image element.
package com.tencent;

public enum TIMImageType {
    Thumb, Original
}
