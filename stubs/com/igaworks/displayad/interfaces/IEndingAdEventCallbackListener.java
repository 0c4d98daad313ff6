// Stand-in for the IGAWorks display ad SDK: button callback of the ending ad (true: exit button).
package com.igaworks.displayad.interfaces;

public interface IEndingAdEventCallbackListener {
    void OnBtnClickListener(boolean btnClicked);
}
