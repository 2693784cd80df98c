package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.model.PendingRequest;
import id.co.pelsavio.brispot.util.SessionManager;
import java.util.ArrayList;

/**
 * Splash screen that holds the session manager and runs a chain of download tasks through an inner
 * AsyncTask.
 */
public class SplashScreenActivity extends AppCompatActivity {
    private String loadingMessage;
    private ProgressBar progressBar;
    private ImageView logoView;
    private TextView statusText;
    private SessionManager prefManager;

    private SplashLoadTask loadTask = null;

    /**
     * Starts at zero; nothing shown here changes it.
     */
    private int tries = 0;

    /**
     * Created when the activity is constructed, so it is bound to the looper of the thread that
     * builds the activity.
     */
    private Handler handler = new Handler();

    /**
     * Raw AsyncTask with no type arguments. Every child task it starts receives the same shared
     * inquiryItems and inquiryNames lists, the same progress bar and the same status text.
     */
    private class SplashLoadTask extends AsyncTask {

        private String errorMessage;

        private Context context;
        private Activity activity;
        private ProgressBar progressBar;
        private TextView statusText;
        private SessionManager prefManager;
        private int requestsLeftCount;

        /**
         * Shared by reference with every child task built in showConfirmDialog, so changes made by
         * one task are seen by the next.
         */
        private ArrayList<PendingRequest> inquiryItems;
        private PendingRequest pendingRequest = null;
        /**
         * Names of the inquiries still outstanding. The retry dialog matches against these exact
         * strings, so "inquirySifatKredit" and "inquirySifatKreditLBU" count as separate entries.
         */
        private ArrayList<String> inquiryNames = new ArrayList<String>();

        /**
         * Each field holds the newest instance of its task type. A retry checks the field of the
         * preceding task before it starts the next one.
         */
        private ProductSyncTask checkTaskA;
        private KategoriPortofolioTask checkTaskB;
        private GelarBadanUsahaSyncTask checkTaskC;
        private GolonganDebiturSyncTask checkTaskD;
        private GolonganDebiturTask checkTaskE;
        private JenisPenggunaanTask checkTaskF;
        private PendingKreditTask checkTaskG;
        private LookupSyncTask checkTaskH;
        private SekonTujuanTask checkTaskI;
        private ProductInquiryTask checkTaskJ;
        private SifatKreditDownloadTask checkTaskK;
        private SifatKreditTask checkTaskL;
        private JenisKreditTask checkTaskM;
        private FinalSyncTask pendingTask;
        private BranchSyncTask bankTask;
        private DownloadJabatanTask downloadTask;
        private DownloadServiceTask jobTypeTask;
        private CrossSellTask crossSellingTask;
        private UkerDownloadTask parameterTask;
        private DataNonFinansialSmeDownloadTask nonFinansialSmeTask;
        private BidangPekerjaanDownloadTask cacheTask;
        private HubunganBankDownloadTask bankRelationTask;
        private CollateralTypeSyncTask menuTask;
        /**
         * Also acts as a gate: the inquiryMappingLoanType retry runs whenever this field is still
         * null.
         */
        private KodeposSyncTask lastTask = null;
        private SektorEkonomiDownloadTask offlineTask = null;
        private LoanTypeDownloadTask loanTypeTask = null;
        private NonFinancialTask errorTask = null;
        private PekerjaanDownloadTask jobTask = null;

        // The positive button restarts the first pending inquiry whose preceding task is done;
        // the negative button exits the app.
        private AlertDialog showConfirmDialog(Activity activity,CharSequence title, CharSequence message, CharSequence positiveButton,CharSequence negativeButton){
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(title);
            alert.setMessage(message);
            // Only the first matching else-if branch runs, so branch order sets which inquiry gets
            // retried first. If inquiryNames holds none of these names, the click does nothing.
            alert.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // This branch has no gate. It always cancels a running NonFinancialTask and
                    // starts a fresh one.
                    if(inquiryNames.contains("inquiryDataNonFinansial")){
                        if(errorTask != null && !errorTask.getStatus().equals(Status.FINISHED)){
                            errorTask.cancel(true);
                        }
                        // An AsyncTask instance can execute only once, so every retry builds a new
                        // object. It passes an empty Integer array and stores the returned task in
                        // the field.
                        errorTask = (NonFinancialTask) (new NonFinancialTask(activity,progressBar,context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                    }else if(inquiryNames.contains("inquiryMappingLoanType")){
                        // Because && binds tighter than ||, this reads as (loanTypeTask finished)
                        // OR (lastTask is null). A null loanTypeTask passes only when lastTask is
                        // also null.
                        if(loanTypeTask != null && loanTypeTask.getStatus().equals(Status.FINISHED) || lastTask == null){
                            // Cancels a running instance before replacing the field, so a field
                            // never loses track of a task that is still running.
                            if(loanTypeTask != null && !loanTypeTask.getStatus().equals(Status.FINISHED)){
                                loanTypeTask.cancel(true);
                            }
                            loanTypeTask = (LoanTypeDownloadTask) (new LoanTypeDownloadTask(activity,progressBar,context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySekonTujuanPenggunaan")){
                        // The last null test repeats the first one. The condition passes when no
                        // LoanTypeDownloadTask exists yet or the last one has finished.
                        if(loanTypeTask == null || loanTypeTask.getStatus().equals(Status.FINISHED) || loanTypeTask == null){
                            if(offlineTask != null && !offlineTask.getStatus().equals(Status.FINISHED)){
                                offlineTask.cancel(true);
                            }
                            offlineTask = (SektorEkonomiDownloadTask) (new SektorEkonomiDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("kodepos")){
                        // Gated on loanTypeTask, like the branch above, not on offlineTask.
                        if(loanTypeTask == null || loanTypeTask.getStatus().equals(Status.FINISHED) || loanTypeTask == null){
                            if(lastTask != null && !lastTask.getStatus().equals(Status.FINISHED)){
                                lastTask.cancel(true);
                            }
                            lastTask = (KodeposSyncTask) (new KodeposSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryPekerjaan")){
                        // Each branch from here on waits until the previous link's task is absent
                        // or FINISHED. While that task is still running or pending, the click
                        // starts nothing.
                        if(lastTask == null || lastTask.getStatus().equals(Status.FINISHED) || lastTask == null){
                            if(jobTask != null && !jobTask.getStatus().equals(Status.FINISHED)){
                                jobTask.cancel(true);
                            }
                            jobTask = (PekerjaanDownloadTask) (new PekerjaanDownloadTask(activity, progressBar, context, inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryGelar")){
                        // Retrying "inquiryGelar" waits on the Pekerjaan task. It is a different
                        // name from "inquiryGelarBadanUsaha" further down.
                        if(jobTask == null || jobTask.getStatus().equals(Status.FINISHED) || jobTask == null){
                            if(pendingTask != null && !pendingTask.getStatus().equals(Status.FINISHED)){
                                pendingTask.cancel(true);
                            }
                            pendingTask = (FinalSyncTask) (new FinalSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryBank")){
                        if(pendingTask == null || pendingTask.getStatus().equals(Status.FINISHED) || pendingTask == null){
                            if(bankTask != null && !bankTask.getStatus().equals(Status.FINISHED)){
                                bankTask.cancel(true);
                            }
                            bankTask = (BranchSyncTask) (new BranchSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryJabatan")){
                        if(bankTask == null || bankTask.getStatus().equals(Status.FINISHED) || bankTask == null){
                            if(downloadTask != null && !downloadTask.getStatus().equals(Status.FINISHED)){
                                downloadTask.cancel(true);
                            }
                            downloadTask = (DownloadJabatanTask) (new DownloadJabatanTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryJenisPekerjaan")){
                        if(downloadTask == null || downloadTask.getStatus().equals(Status.FINISHED) || downloadTask == null){
                            if(jobTypeTask != null && !jobTypeTask.getStatus().equals(Status.FINISHED)){
                                jobTypeTask.cancel(true);
                            }
                            jobTypeTask = (DownloadServiceTask) (new DownloadServiceTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryCrossSelling")){
                        if(jobTypeTask == null || jobTypeTask.getStatus().equals(Status.FINISHED) || jobTypeTask == null){
                            if(crossSellingTask != null && !crossSellingTask.getStatus().equals(Status.FINISHED)){
                                crossSellingTask.cancel(true);
                            }
                            crossSellingTask = (CrossSellTask) (new CrossSellTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryUker")){
                        if(crossSellingTask == null || crossSellingTask.getStatus().equals(Status.FINISHED) || crossSellingTask == null){
                            if(parameterTask != null && !parameterTask.getStatus().equals(Status.FINISHED)){
                                parameterTask.cancel(true);
                            }
                            parameterTask = (UkerDownloadTask) (new UkerDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryDataNonFinansialSme")){
                        if(parameterTask == null || parameterTask.getStatus().equals(Status.FINISHED) || parameterTask == null){
                            if(nonFinansialSmeTask != null && !nonFinansialSmeTask.getStatus().equals(Status.FINISHED)){
                                nonFinansialSmeTask.cancel(true);
                            }
                            nonFinansialSmeTask = (DataNonFinansialSmeDownloadTask) (new DataNonFinansialSmeDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryBidangPekerjaan")){
                        if(nonFinansialSmeTask == null || nonFinansialSmeTask.getStatus().equals(Status.FINISHED) || nonFinansialSmeTask == null){
                            if(cacheTask != null && !cacheTask.getStatus().equals(Status.FINISHED)){
                                cacheTask.cancel(true);
                            }
                            cacheTask = (BidangPekerjaanDownloadTask) (new BidangPekerjaanDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryHubunganBank")){
                        if(cacheTask == null || cacheTask.getStatus().equals(Status.FINISHED) || cacheTask == null){
                            if(bankRelationTask != null && !bankRelationTask.getStatus().equals(Status.FINISHED)){
                                bankRelationTask.cancel(true);
                            }
                            bankRelationTask = (HubunganBankDownloadTask) (new HubunganBankDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySubCustomerTypeBU")){
                        if(bankRelationTask == null || bankRelationTask.getStatus().equals(Status.FINISHED) || bankRelationTask == null){
                            if(menuTask != null && !menuTask.getStatus().equals(Status.FINISHED)){
                                menuTask.cancel(true);
                            }
                            menuTask = (CollateralTypeSyncTask) (new CollateralTypeSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryCustomerTypeBU")){
                        if(menuTask == null || menuTask.getStatus().equals(Status.FINISHED) || menuTask == null){
                            if(checkTaskA != null && !checkTaskA.getStatus().equals(Status.FINISHED)){
                                checkTaskA.cancel(true);
                            }
                            checkTaskA = (ProductSyncTask) (new ProductSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryKategoriPortofolioBU")){
                        if(checkTaskA == null || checkTaskA.getStatus().equals(Status.FINISHED) || checkTaskA == null){
                            if(checkTaskB != null && !checkTaskB.getStatus().equals(Status.FINISHED)){
                                checkTaskB.cancel(true);
                            }
                            checkTaskB = (KategoriPortofolioTask) (new KategoriPortofolioTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryGelarBadanUsaha")){
                        if(checkTaskB == null || checkTaskB.getStatus().equals(Status.FINISHED) || checkTaskB == null){
                            if(checkTaskC != null && !checkTaskC.getStatus().equals(Status.FINISHED)){
                                checkTaskC.cancel(true);
                            }
                            checkTaskC = (GelarBadanUsahaSyncTask) (new GelarBadanUsahaSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryGolonganDebiturLbu")){
                        if(checkTaskC == null || checkTaskC.getStatus().equals(Status.FINISHED) || checkTaskC == null){
                            if(checkTaskD != null && !checkTaskD.getStatus().equals(Status.FINISHED)){
                                checkTaskD.cancel(true);
                            }
                            checkTaskD = (GolonganDebiturSyncTask) (new GolonganDebiturSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryGolonganDebitur")){
                        if(checkTaskD == null || checkTaskD.getStatus().equals(Status.FINISHED) || checkTaskD == null){
                            if(checkTaskE != null && !checkTaskE.getStatus().equals(Status.FINISHED)){
                                checkTaskE.cancel(true);
                            }
                            checkTaskE = (GolonganDebiturTask) (new GolonganDebiturTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryJenisPenggunaanLBU")){
                        if(checkTaskE == null || checkTaskE.getStatus().equals(Status.FINISHED) || checkTaskE == null){
                            if(checkTaskF != null && !checkTaskF.getStatus().equals(Status.FINISHED)){
                                checkTaskF.cancel(true);
                            }
                            checkTaskF = (JenisPenggunaanTask) (new JenisPenggunaanTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryMappingLoanTypeNew")){
                        if(checkTaskF == null || checkTaskF.getStatus().equals(Status.FINISHED) || checkTaskF == null){
                            if(checkTaskH != null && !checkTaskH.getStatus().equals(Status.FINISHED)){
                                checkTaskH.cancel(true);
                            }
                            checkTaskH = (LookupSyncTask) (new LookupSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySekonTujuanPenggunaanSME")){
                        if(checkTaskH == null || checkTaskH.getStatus().equals(Status.FINISHED) || checkTaskH == null){
                            if(checkTaskI != null && !checkTaskI.getStatus().equals(Status.FINISHED)){
                                checkTaskI.cancel(true);
                            }
                            checkTaskI = (SekonTujuanTask) (new SekonTujuanTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryTujuanPenggunaan")){
                        if(checkTaskI == null || checkTaskI.getStatus().equals(Status.FINISHED) || checkTaskI == null){
                            if(checkTaskJ != null && !checkTaskJ.getStatus().equals(Status.FINISHED)){
                                checkTaskJ.cancel(true);
                            }
                            checkTaskJ = (ProductInquiryTask) (new ProductInquiryTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySifatKredit")){
                        if(checkTaskJ == null || checkTaskJ.getStatus().equals(Status.FINISHED) || checkTaskJ == null){
                            if(checkTaskK != null && !checkTaskK.getStatus().equals(Status.FINISHED)){
                                checkTaskK.cancel(true);
                            }
                            checkTaskK = (SifatKreditDownloadTask) (new SifatKreditDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySifatKreditLBU")){
                        if(checkTaskK == null || checkTaskK.getStatus().equals(Status.FINISHED) || checkTaskK == null){
                            if(checkTaskL != null && !checkTaskL.getStatus().equals(Status.FINISHED)){
                                checkTaskL.cancel(true);
                            }
                            checkTaskL = (SifatKreditTask) (new SifatKreditTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryJenisKreditLBU")){
                        if(checkTaskL == null || checkTaskL.getStatus().equals(Status.FINISHED) || checkTaskL == null){
                            if(checkTaskM != null && !checkTaskM.getStatus().equals(Status.FINISHED)){
                                checkTaskM.cancel(true);
                            }
                            checkTaskM = (JenisKreditTask) (new JenisKreditTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryPromoBriguna")){
                        if(checkTaskM == null || checkTaskM.getStatus().equals(Status.FINISHED) || checkTaskM == null){
                            if(checkTaskG != null && !checkTaskG.getStatus().equals(Status.FINISHED)){
                                checkTaskG.cancel(true);
                            }
                            checkTaskG = (PendingKreditTask) (new PendingKreditTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }
                }
            });

            // System.exit(0) stops the whole process right away. It skips normal activity
            // finishing, and running tasks are not cancelled first.
            alert.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    System.exit(0);
                }
            });

            // show() displays the dialog and returns it, so callers can dismiss it later.
            return alert.show();
        }


}
}
