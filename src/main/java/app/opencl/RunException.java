/*
 * Checked exception pairing a message with the ClProgram it refers to.
 */
package app.opencl;

class RunException extends Exception {
    final ClProgram program;

    public RunException(ClProgram program, String s) {
        super(s);
        this.program = program;
    }
}
