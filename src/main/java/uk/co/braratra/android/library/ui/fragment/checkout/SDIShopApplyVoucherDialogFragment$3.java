package uk.co.braratra.android.library.ui.fragment.checkout;

import rx.Subscriber;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.application.job.SDIApplyVoucherJob;

class SDIShopApplyVoucherDialogFragment$3
  extends Subscriber<SDIApplyVoucherJob.Result>
{
  final SDIShopApplyVoucherDialogFragment fragment;

  SDIShopApplyVoucherDialogFragment$3(SDIShopApplyVoucherDialogFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onCompleted() {}
  
  @Override
  public void onError(Throwable e)
  {
    // Brings the form back. The voucher field gets no error on this path.
    SDIShopApplyVoucherDialogFragment.showProgress(fragment, false);
  }
  
  @Override
  public void onNext(SDIApplyVoucherJob.Result result)
  {
    // On ERROR the dialog stays open with a message on the voucher field. Every other code counts
    // as applied.
    if (result.getCode() == SDIApplyVoucherJob.Result.ResultCode.ERROR)
    {
      if (result.getMessage() == null) {
        fragment.mVoucherCodeEditText.setError(fragment.getString(R.string.could_not_apply_voucher));
      } else if (result.getMessage().equals("Voucher not found")) {
        fragment.mVoucherCodeEditText.setError(fragment.getString(R.string.voucher_not_found));
      } else {
        fragment.mVoucherCodeEditText.setError(result.getMessage());
      }
      SDIShopApplyVoucherDialogFragment.showProgress(fragment, false);
      return;
    }
    SDIShopApplyVoucherDialogFragment.getListener(fragment).onVoucherApplied();
    fragment.dismiss();
  }
}
