/*
 * Hosts a camera code scanner behind the camera permission. onCreate either requests the
 * permission or starts the scanner at once, and onRequestPermissionsResult either starts it or
 * shows a toast. startCodeScanner wraps the layout's CodeScannerView in one h_2, stores it in
 * codeScanner and configures it in a fixed sequence, partly inside synchronized blocks on the
 * scanner's a object. onResume calls h() and onPause calls a() on that stored scanner, and both
 * skip it while codeScanner is still null.
 */
package io.ralbetia.padamvx.utils.CodeScanner;

import G2.c_2;
import G2.h_2;
import G2.m_2;
import G2.n_2;

import kotlin.jvm.internal.Intrinsics;

import Z0.b_2;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import codescan.ScannerCallback;

import com.budiyev.android.codescanner.CodeScannerView;

import i.g;

import java.util.AbstractMap;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

public final class CodeScannerActivity extends g {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Null until startCodeScanner runs, so it stays null for the whole life of the activity if the
     * permission is never granted.
     */
    public h_2 codeScanner;

    public final void startCodeScanner() {
        // The cast throws ClassCastException if this id is not a CodeScannerView, and the not-null
        // check throws if the layout lacks the view.
        View findViewById = findViewById(2131297434);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        CodeScannerView codeScannerView = (CodeScannerView) findViewById;
        h_2 scanner = new h_2(this, codeScannerView);
        this.codeScanner = scanner;
        // Select the back camera and restart the preview if it was already running.
        synchronized (scanner.a) {
            // Nothing changes when v is already -1, so a repeated call neither resets v nor
            // touches the preview.
            if (scanner.v != -1) {
                scanner.v = -1;
                if (scanner.r) {
                    // x is captured before a() is called, and only that captured value decides
                    // whether the restart below happens.
                    boolean wasPreviewActive = scanner.x;
                    scanner.a();
                    if (wasPreviewActive) {
                        int width = codeScannerView.getWidth();
                        int height = codeScannerView.getHeight();
                        scanner.C = width;
                        scanner.D = height;
                        // A view not yet laid out reports 0; for example, when called from
                        // onCreate before the first layout pass, width and height are 0, so only A
                        // becomes true and no c_2 is started.
                        if (width > 0 && height > 0) {
                            scanner.q = true;
                            scanner.A = false;
                            new c_2(scanner, width, height).start();
                        } else {
                            scanner.A = true;
                        }
                    }
                }
            }
        }
        h_2 formatsScanner = this.codeScanner;
        // Each later step re-reads codeScanner and throws UninitializedPropertyAccessException if
        // it is null; it was assigned above, so in this method the throw is not reached.
        if (formatsScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        }
        List list = h_2.G;
        // Restrict the decoder to the configured formats.
        synchronized (formatsScanner.a) {
            // A null h_2.G throws NullPointerException here, before m is assigned; past this check
            // the list goes into m, and into the decoder's hint map as well only when r is true
            // and p exists.
            Objects.requireNonNull(list);
            formatsScanner.m = list;
            if (formatsScanner.r) {
                n_2 decoderWrapper = formatsScanner.p;
                if (decoderWrapper != null) {
                    m_2 decoder = decoderWrapper.b;
                    EnumMap hints = decoder.d;
                    ((AbstractMap) hints).put(M4.c_2.POSSIBLE_FORMATS, list);
                    decoder.a.d(hints);
                }
            }
        }
        h_2 focusScanner = this.codeScanner;
        if (focusScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        }
        synchronized (focusScanner.a) {
            focusScanner.F = 1;
            if (focusScanner.r && focusScanner.t) {
                focusScanner.e(true);
            }
        }
        h_2 scanModeScanner = this.codeScanner;
        if (scanModeScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        }
        scanModeScanner.E = 1;
        h_2 autoFocusScanner = this.codeScanner;
        if (autoFocusScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        }
        autoFocusScanner.d(true);
        h_2 flashScanner = this.codeScanner;
        if (flashScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        }
        flashScanner.f(false);
        h_2 decodeScanner = this.codeScanner;
        if (decodeScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        }
        // The callback is stored in n and, when r is true and p exists, also placed in p.b.f, so
        // both hold the same object.
        ScannerCallback decodeCallback = new ScannerCallback(2, this);
        synchronized (decodeScanner.a) {
            decodeScanner.n = decodeCallback;
            if (decodeScanner.r) {
                n_2 decoderWrapper = decodeScanner.p;
                if (decoderWrapper != null) {
                    decoderWrapper.b.f = decodeCallback;
                }
            }
        }
        h_2 errorScanner = this.codeScanner;
        if (errorScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
            throw null;
        }
        // A second ScannerCallback with the same arguments goes into o; it is a separate object
        // from the one in n.
        errorScanner.o = new ScannerCallback(2, this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492895);
        // Without the permission the scanner is not built here but later in
        // onRequestPermissionsResult, if granted; request code 123 must match the one checked
        // there.
        if (a1.a_2.a(this, "android.permission.CAMERA") == -1) {
            b_2.d(this, new String[]{"android.permission.CAMERA"}, 123);
        } else {
            startCodeScanner();
        }
    }

    @Override
    public final void onPause() {
        // When the permission was never granted codeScanner is null and only super.onPause() runs;
        // otherwise a() runs before it.
        if (this.codeScanner != null) {
            h_2 scanner = this.codeScanner;
            if (scanner != null) {
                scanner.a();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
                throw null;
            }
        }
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 123 with a first result of 0 (PackageManager.PERMISSION_GRANTED) starts the
        // scanner; another code, an empty array from an interrupted request, or a denial shows the
        // toast, duration 0 being Toast.LENGTH_SHORT.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == 0) {
            startCodeScanner();
        } else {
            Toast.makeText(this, getString(2131886731), 0).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // If the permission was already held in onCreate, the scanner exists by the first
        // onResume, so h() runs right after super.onResume().
        if (this.codeScanner != null) {
            h_2 scanner = this.codeScanner;
            if (scanner != null) {
                scanner.h();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("codeScanner");
                throw null;
            }
        }
    }
}
