/*
 * Adds callbacks for exit confirmation and exchange codes to the pay listener.
 */
package com.lormenia.support;

import com.lormenia.common.IPayPlugin;

public interface SupportInterface extends IPayPlugin.IPayListener{
    public void onApplicaitonExitConfirm(boolean isExit);
    
    public void onExchangeCode(String code);
}
