/*
 * Checked exception that wraps either a JOCL CLException as its cause or a plain message, and
 * keeps the BenchmarkUtil context it came from.
 */
package app.opencl;

import com.jogamp.opencl.CLException;

public class ClWrapException extends Exception {
    final BenchmarkUtil context;

    ClWrapException(BenchmarkUtil context, CLException e) {
        super(e);
        this.context = context;
    }

    ClWrapException(BenchmarkUtil context, String s) {
        super(s);
        this.context = context;
    }
}
