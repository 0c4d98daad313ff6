// Stand-in for the IGAWorks display ad SDK: result callbacks of the ending ad.
package com.igaworks.displayad.interfaces;

public interface IEndingAdResultCallbackListener {
    void OnEndingAdShowed();

    void OnEndingAdFailedToShow();
}
