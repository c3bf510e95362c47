/*
 * Checked exception holding a message and the ClProgram it concerns.
 */
package app.opencl;

class LoadException extends Exception {
    final ClProgram program;

    public LoadException(ClProgram program, String s) {
        super(s);
        this.program = program;
    }
}
