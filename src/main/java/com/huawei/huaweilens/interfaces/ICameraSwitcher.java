/*
 * Two-method contract for switching between the front and back cameras; IBase inherits it.
 */
package com.huawei.huaweilens.interfaces;

public interface ICameraSwitcher {

    void switchToFront();

    void switchToBack();

}
