package hd.keypad.lockscreen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

public class SoundsActivity {

    /**
     * The app's signature check: ends the process unless the app is signed with the certificate
     * whose hex form ThemesActivity.getReferenceValue() holds.
     */
    public static void verifySignature(Context context) {
        String signature = "";
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature s : signatures) {
                signature = s.toCharsString();
            }
        } catch (Exception e) {
        }
        if (!ThemesActivity.getReferenceValue().equals(signature)) {
            Process.killProcess(Process.myPid());
        }
    }
}
