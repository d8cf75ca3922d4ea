// Stands in for the ByteDance APM SDK's looper printer hook (the APM SDK is not served): the printer set on the
// main looper, which hands each dispatch line to the printers it holds (pending ones join before the next line).
package apm.looper.printer.hook;

import android.util.Printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LooperPrinterHook {
    public static boolean installed;
    public static DispatchPrinter dispatcher;
    public static Printer originPrinter;

    public static final class DispatchPrinter implements Printer {
        public final List<Printer> printers = new CopyOnWriteArrayList<>();
        public final List<Printer> pendingPrinters = new CopyOnWriteArrayList<>();
        public volatile boolean hasPendingPrinters;

        @Override
        public void println(String x) {
            if (hasPendingPrinters) {
                hasPendingPrinters = false;
                printers.addAll(pendingPrinters);
                pendingPrinters.clear();
            }
            for (Printer printer : printers) {
                printer.println(x);
            }
        }
    }
}
