/*
 * Runs one OpenCL benchmark through the static device helper: main picks a list of column labels,
 * a list of kernel names and a run function, calls the run function a fixed number of times per
 * kernel name, then prints a table of millisecond timings, their averages and each average as a
 * percentage of the first. Each run function follows the same path: build the program on the
 * device if it has none, fetch the named kernel, create and fill buffers, bind arguments, enqueue,
 * read back and free. A run function returns elapsed milliseconds, or zero or a negative code on
 * failure, which main uses to stop repeating that kernel.
 */
package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.ImageFormat;
import unnamed.ImageOps;
import unnamed.Log;

public class OpenClBenchmark {
    /**
     * Assigned at the start of main and read by every run function, so none of them may be called
     * before main has set it.
     */
    private static BenchmarkUtil device;
    
    /**
     * Filled once by the static initializer with 79 slots and read only by fixed index.
     */
    private static final String[] strings;
    
    // Decodes the string table: two blocks of length-prefixed entries, each one XOR-masked
    static {
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first entry; each later entry's length is read from the character that
        // follows the previous entry.
        char partLength = '\u0011';
        // Starts at -1 because the loop increments before slicing; after a length character is
        // read, that same increment steps past it to the entry's first character.
        int pos = -1;
        // Each block has its own key, 23 for the first and 58 for the second.
        int key = 23;
        boolean lastBlock = false;
        while(true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the entry and is
                // combined with the block key, so position 0 of a first-block entry is XORed with
                // 23 ^ 88 = 79.
                switch(i % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                i++;
            } while(i < chars.length);
            // Interning makes equal entries share one instance; count advances one slot per entry.
            decoded[count++] = new String(chars).intern();
            // Moves past the current entry; if data remains, the character at the new position is
            // the next entry's length.
            if((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // After the first block runs out, the loop switches to the second block with its own
            // starting length and key; the second exhaustion ends decoding.
            if(lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\t';
            pos = -1;
            key = 58;
            lastBlock = true;
        }
        strings = decoded;
    }
    
    public static void main(String[] args) {
        Log.init(strings[9]);
        
        // If no device is available, main logs and returns before any run function touches the
        // device.
        device = BenchmarkUtil.getRenderer();
        if(!device.isAvailable()) {
            Log.logger.error(strings[50]);
            return;
        }
        
        // Number of timed repetitions per kernel name; each chosen branch may raise it.
        int styleCount = 1;
        
        String[] styles = new String[0],
                labels = new String[0];
        // Default run function, used when no branch matches; it returns 0, which stops each column
        // after one try.
        Function<String, Long> runFunc = OpenClBenchmark::stubKernel;
        String target = strings[7];
        if(target.equals(strings[7])) {
            // labels and styles are indexed with the same counter when printing, so each branch
            // must give them equal length.
            labels = new String[]{
                    strings[44],
                    strings[64]
            };
            
            styles = new String[]{
                    strings[32],
                    strings[60]
            };
            
            runFunc = OpenClBenchmark::renderImage;
        } else if(target.equals(strings[56])) {
            labels = new String[]{
                    strings[13],
                    strings[31]
            };
            
            styles = new String[]{
                    strings[58],
                    strings[2]
            };
            
            runFunc = OpenClBenchmark::runSumKernel;
        } else if(target.equals(strings[46])) {
            labels = new String[]{
                    strings[48]
            };
            
            styles = new String[]{
                    strings[40]
            };
            
            runFunc = OpenClBenchmark::runCopyKernel;
            styleCount = 5;
        } else if(target.equals(strings[77])) {
            labels = new String[]{
                    strings[34],
                    strings[68],
                    strings[20]
            };
            
            styles = new String[]{
                    strings[69],
                    strings[37],
                    strings[47]
            };
            
            runFunc = OpenClBenchmark::runIntKernel;
            styleCount = 10;
        }
        
        // Indexed as runtimes[style][repetition]; cells after an early stop stay 0.
        long[][] runtimes = new long[styles.length][styleCount];
        
        // Kernel names run from last to first, so the first name is timed last.
        for(int index = styles.length - 1; index >= 0; index--) {
            for(int counter = 0; counter < styleCount; counter++) {
                runtimes[index][counter] = runFunc.apply(styles[index]);
                
                // A zero or negative result ends the repetitions for this name; the zero cells
                // left behind still count in its average.
                if(runtimes[index][counter] <= 0) {
                    break;
                }
            }
        }
        
        System.out.println("");
        for(int counter = 0; counter < styles.length; counter++) {
            System.out.print(labels[counter]);
        }
        System.out.println("");
        
        // Prints one row per repetition and one column per name, the transpose of how runtimes is
        // stored.
        for(int i = 0; i < styleCount; i++) {
            for(int j = 0; j < styles.length; j++) {
                System.out.printf(strings[8], runtimes[j][i]);
            }
            System.out.println("");
        }
        
        for(int i = 0; i < styles.length; i++) {
            System.out.print(strings[61]);
        }
        System.out.println("");
        
        float[] averages = new float[styles.length];
        
        for(int i = 0; i < styles.length; i++) {
            // Averages over all styleCount cells, including any left at 0 by an early stop.
            averages[i] = average(runtimes[i]);
            
            System.out.printf(strings[76], averages[i]);
        }
        
        System.out.println("");
        for(int i = 0; i < styles.length; i++) {
            // Relative to the first name's average: averages of 40 and 30 print 100 and 75; a
            // first average of 0 yields infinity or NaN from float division, not an exception.
            System.out.printf(strings[63], 100 * averages[i] / averages[0]);
        }
        System.out.println("");
        
        device.shutdown();
        System.out.println(strings[33]);
    }
    
    /**
     * Sums into a float, so very large totals lose precision; an empty array gives 0 / 0, which is
     * NaN.
     */
    public static float average(long[] arr) {
        float sum = 0;
        
        for(int i = 0; i < arr.length; i++) {
            sum += arr[i];
        }
        
        return sum / arr.length;
    }
    
    // TESTS
    public static long stubKernel(String style) {
        // Logs an error and returns 0, so main records one zero and stops repeating.
        Log.logger.error(strings[51]);
        
        return 0l;
    }
    
    public static long runIntKernel(String style) {
        // 7000 * 2000 = 14,000,000 elements, which still fits in an int.
        int width = 7000, height = 2000;
        String kernelFile = style;
        CLProgram program = device.getProgram();

        int arrSize = width * height;
        int nWorkItemsPerGroup = 32;
        int globalWorkSize = device.globalSize(nWorkItemsPerGroup, arrSize);
        
        // The program is built only when the device has none; a failed build returns -2 and a
        // missing kernel returns -3, both after shutting the device down.
        if(program == null) {
            device.addSource(strings[67]);
            device.define(strings[75], "");
            program = device.build(strings[26]);
            if(program == null){
                device.shutdown();
                return -2;
            }
        }
        
        ClProgram kernel = device.getKernel(kernelFile);

        if(kernel == null) {
            device.shutdown();
            return -3;
        }
        
        // The fill writes indexes 0 to arrSize - 1, so globalWorkSize must be at least arrSize or
        // this throws; any elements past arrSize stay 0.
        int[] hostArr = new int[globalWorkSize];
        for(int i = 0; i < height; i++) {
            for(int j = 0; j < width; j++) {
                int index = j + i * width;
                hostArr[index] = 1;
            }
        }

        // Construct input and output Buffers
        ClArray inArr = null, buffer = null;
        try {
            // Input and output both hold globalWorkSize ints; the argument order width, height,
            // input, output must match the kernel's parameter list.
            inArr = device.createBuffer(globalWorkSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            buffer = device.createBuffer(globalWorkSize, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
            
            inArr.putInts(hostArr);
            
            // Setting kernel arguments
            kernel.resetArgs();
            kernel.putInt(width)
            	.putInt(height)
            	.putBuffer(inArr)
            	.putBuffer(buffer);
        } catch(Exception e) {
            Log.logger.error(strings[21] + e.getMessage() + "\n" + Log.stackTrace(e));
            device.releaseBuffer(inArr);
            device.releaseBuffer(buffer);
            return -1;
        } 
        
        // Blocking write, so the input is on the device before timing starts.
        device.writeBuffer(inArr, true);
        
        // Checking if the chosen working group size multiplies the global work size
        if(globalWorkSize % device.getWorkGroupSize() != 0) {
            Log.logger.error(strings[66]);
            device.shutdown();
            return -4;
        }
        
        // Now execute our kernel so many times
        long start = System.currentTimeMillis();
        try {
            for(int i = 0; i < 20; i++) {
                kernel.enqueue(0, globalWorkSize, 0);
            }
        } catch(Exception e) {
            Log.logger.error(strings[29] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        
        device.finish();
        long end = System.currentTimeMillis();
        long time = end - start;
        
        // Blocking read of the output; the values are not inspected here.
        device.readBuffer(buffer, true);
        System.out.println(strings[15] + time + strings[11]);
        
        hostArr = new int[arrSize];
        // Releases device resources only after the read, since the output buffer is needed until
        // then.
        device.cleanup();
        
        return time;
    }
    
    public static long renderImage(String style) {
        CLProgram program = device.getProgram();
        // Builds the program from five sources and one define only when the device has none; -2 on
        // build failure, -3 if the named kernel is missing.
        if(program == null) {
            device.define(strings[38], "");
            device.addSource(strings[73]);
            device.addSource(strings[23]);
            device.addSource(strings[45]);
            device.addSource(strings[0]);
            device.addSource(strings[42]);
            program = device.build(strings[54]);
            if(program == null){
                device.shutdown();
                return -2;
            }
        }
        
        ClProgram renderer = device.getKernel(style);
        if(renderer == null) {
            device.shutdown();
            return -3;
        }
        
        // The raster is cast to DataBufferInt when filling src, so the converted image must store
        // pixels as packed ints.
        BufferedImage in = ImageOps.convert(ImageOps.load(strings[24]));
        int width = in.getWidth();
        int height = in.getHeight();
        
        // Buffers are sized by this global size, while decoding below reads only width * height
        // entries.
        int size = device.globalSizeFor(renderer, width * height);
        
        int shapes = 2;
        // 1 count + 2 shapes * (type, property count, four floats) = 13 four-byte values, 52 bytes
        // in all.
        int paramsLen = 1 + shapes * 6;
        float[] matrix = new float[16];
        // A 4x4 identity matrix: indexes 0, 5, 10 and 15 are the diagonal.
        matrix[0] = matrix[5] = matrix[10] = matrix[15] = 1;
        
        ClArray pixels, src, params, tmpPixels, sizes;
        try {
            pixels = device.createFloatBuffer(size, ClConstants.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            src = device.createBuffer(size, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            params = device.createByteBuffer(paramsLen, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            tmpPixels = device.createFloatBuffer(matrix.length, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            // Holds size records of 28 bytes each; it is passed to the kernel but never read back.
            sizes = device.createStructBuffer(size, 28, CLMemory.Mem.READ_WRITE);
            
            src.putInts(((DataBufferInt)in.getRaster().getDataBuffer()).getData());
        } catch(Exception e) {
            Log.logger.error(strings[43] + e.getMessage() + "\n" + Log.stackTrace(e));
            device.cleanup();
            
            return -4;
        }
        
        try {
            ByteBuffer buffer = (ByteBuffer)params.getNioBuffer();
            // Rewinding first makes the shape count land at offset 0.
            buffer.rewind();
            
            // Shape count, then each shape's type, property count and properties
            buffer.putInt(shapes);
        
            // Each shape writes a type value, a property count of 4, then exactly four floats; the
            // count must match the floats that follow.
            buffer.putInt(3408);
            buffer.putInt(4);
            buffer.putFloat(2);
            buffer.putFloat(0);
            buffer.putFloat(0);
            buffer.putFloat(1.5f);
            
            buffer.putInt(3408);
            buffer.putInt(4);
            buffer.putFloat(0);
            buffer.putFloat(0);
            buffer.putFloat(0.5f);
            buffer.putFloat(0.4999f);
            
            // Leaves the position back at 0 after the 13 values.
            buffer.rewind();
        } catch(Exception e) {
            Log.logger.error(strings[27] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        
        try {
            tmpPixels.putFloats(matrix);
            
            renderer.resetArgs();
            // The binding order pixels, src, params, sizes, matrix, width, height must match the
            // kernel's parameters.
            renderer.putBuffer(pixels)
                .putBuffer(src)
                .putBuffer(params)
                .putBuffer(sizes)
                .putBuffer(tmpPixels)
                .putInt(width)
                .putInt(height);
        } catch(Exception e) {
            Log.logger.error(strings[36] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        
        // Non-blocking uploads, queued ahead of the kernel launch.
        device.writeBuffer(src, false);
        device.writeBuffer(tmpPixels, false);
        device.writeBuffer(params, false);
        
        // Used only in the output file name, so the two kernels save to different files.
        int mode = (style.equals(strings[55]) ? 2 : 1);
        
        long start = System.currentTimeMillis();
        try {
            renderer.enqueue(0, size, 0);
        } catch(Exception e) {
            Log.logger.error(strings[3] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        // Only the enqueue call is timed; the blocking read happens after the end time.
        long time = System.currentTimeMillis() - start;
        System.out.println(strings[19] + time + strings[49]);
        
        device.readBuffer(pixels, true);
        
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer nioOut = (FloatBuffer)pixels.getNioBuffer();
        // Order matters: infinities are tested before the sign checks, since positive infinity is
        // also greater than 0 and would otherwise be green; NaN fails every comparison and reaches
        // the isNaN branch.
        for(int i = 0; i < width * height; i++) {
            float pixel = nioOut.get(i);
            // Row-major index: with width 640, i = 1300 gives row 2, column 20.
            int row = i / width;
            int col = i % width;
            
            if(pixel == 0) {
                out.setRGB(col, row, Color.BLACK.getRGB());
            } else if(pixel == Float.POSITIVE_INFINITY) {
                out.setRGB(col, row, Color.CYAN.getRGB());
            } else if(pixel == Float.NEGATIVE_INFINITY) {
                out.setRGB(col, row, Color.RED.getRGB());
            } else if(pixel > 0) {
                out.setRGB(col, row, Color.GREEN.getRGB());
            } else if(pixel < 0) {
                out.setRGB(col, row, Color.YELLOW.getRGB());
            } else if(Float.isNaN(pixel)) {
                out.setRGB(col, row, Color.GRAY.getRGB());
            } else {
                out.setRGB(col, row, Color.WHITE.getRGB());
            }
        }
        
        // All five buffers are released before the image is written to disk.
        device.releaseBuffer(pixels);
        device.releaseBuffer(src);
        device.releaseBuffer(params);
        device.releaseBuffer(tmpPixels);
        device.releaseBuffer(sizes);
        
        ImageOps.save(
            out,
                strings[16] + strings[78] + mode + ImageFormat.PNG.getExtension(),
            ImageFormat.PNG
        );
        
        return time;
    }
    
    public static long runCopyKernel(String style) {
        ClProgram intCopy, shortCopy;
        // Kernels are fetched before the program check below; the third lookup's result is not
        // kept.
        intCopy = device.getKernel(strings[71]);
        shortCopy = device.getKernel(strings[28]);
        
        device.getKernel(strings[10]);
        ClArray values, shortValues;
        
        // 16 * 1024 * 1024 = 16,777,216 ints, rounded by globalSizeFor for the first kernel.
        int len = 16 * 1024 * 1024;
        int size = device.globalSizeFor(intCopy, len);
        
        CLProgram program = device.getProgram();
        // With no program, sources are reset, loaded and extended, then built; a failed build
        // returns -1.
        if(program == null) {
            device.resetSources();
            device.loadSource(strings[53]);
            device.addSource(strings[52]);
            
            device.define(strings[70], "");
            program = device.build(strings[18]);
            if(program == null){
                Log.logger.error(strings[35]);
                return -1;
            }
        }
        
        long start, end;
        // Timing starts before the buffers are created and ends after cleanup, so it covers
        // allocation, all four trials, transfers and release.
        start = System.currentTimeMillis();
        try {
            values = device.createBuffer(size, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            shortValues = device.createBuffer(size, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        } catch(Exception e) {
            Log.logger.error(strings[22] + e.getMessage() + "\n" + Log.stackTrace(e));
            device.cleanup();
            
            return -4;
        }
        
        // Each trial rebinds both kernels to values, uploads, runs both on values, runs the first
        // again on shortValues, then reads values back with a blocking call.
        for(int trial = 0; trial < 4; trial++) {
            System.out.printf(strings[39], trial);
            
            IntBuffer nioValues = (IntBuffer)values.getNioBuffer();
            nioValues.rewind();
            
            for(int i = 0; i < size; i++) {
                nioValues.put(trial, 0);
            }
            
            try {
                intCopy.resetArgs();
                // Both kernels take an int first and a buffer second: 1 for the first kernel, 2
                // for the second.
                intCopy.setIntArg(0, 1);
                intCopy.setBufferArg(1, values);
                
                shortCopy.resetArgs();
                shortCopy.setIntArg(0, 2);
                shortCopy.setBufferArg(1, values);
            } catch(Exception e) {
                Log.logger.error(strings[14] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
            
            device.writeBuffer(values, false);
            
            // Checked on each trial; a size that is not a multiple of the work-group size returns
            // -4 after shutting down.
            if(size % device.getWorkGroupSize() != 0) {
                Log.logger.error(strings[41]);
                device.shutdown();
                return -4;
            }
            
            try {
                intCopy.enqueue(0, size, 0);
                shortCopy.enqueue(0, size, 0);
                
                // Rebinding the first kernel's buffer argument points its third launch at
                // shortValues instead of values.
                intCopy.resetArgs();
                intCopy.setIntArg(0, 1);
                intCopy.setBufferArg(1, shortValues);
                intCopy.enqueue(0, size, 0);
                
                device.readBuffer(values, true);
            } catch(Exception e) {
                Log.logger.error(strings[1] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
        }
        
        device.releaseBuffer(shortValues);
        device.releaseBuffer(values);
        
        // Cleanup comes before the end time is taken, so it counts in the result.
        device.cleanup();
        
        end = System.currentTimeMillis();
        
        return end - start;
    }
    
    public static long runSumKernel(String style) {
        ClProgram sum = device.getKernel(strings[74]);
        ClProgram intCopy = device.getKernel(strings[65]);
        CLCommandQueue queue;
        ClArray in, out;
        
        // Requests 2 * 1024 = 2048 elements, rounded by globalSizeFor for the sum kernel.
        int size = device.globalSizeFor(sum, 2 * 1024);
        
        // One output per work group: with 2048 elements and a device group size of 256, groupSize
        // is 64 and arrSize is 32; a device group size below 4 makes groupSize 0 and the division
        // throws ArithmeticException.
        int groupSize = device.getWorkGroupSize() / 4;
        int arrSize = size / groupSize;
        
        // The queue is taken up front and used later to wait for both launches.
        queue = device.getQueue();
        
        CLProgram program = device.getProgram();
        // With no program, sources are reset, loaded and extended, then built; a failed build
        // returns -2.
        if(program == null) {
            device.resetSources();
            device.loadSource(strings[4]);
            device.addSource(strings[25]);
            device.define(strings[62], "");
            program = device.build(strings[17]);
            if(program == null) {
                Log.logger.error(strings[72]);
                return -2;
            }
        }
        
        try {
            in = device.createBuffer(size, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            // Holds arrSize ints, one result per work group.
            out = device.createBuffer(arrSize, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
        } catch(Exception e) {
            Log.logger.error(strings[57] + e.getMessage() + "\n" + Log.stackTrace(e));
            device.cleanup();
            
            return -4;
        }
        
        try {
            sum.resetArgs();
            
            // The first kernel takes an int and the input buffer; the second takes input, output
            // and a local buffer sized by groupSize.
            sum.putInt(1)
                .putBuffer(in);
            
            intCopy.resetArgs();
            
            intCopy.putBuffer(in)
                .putBuffer(out)
                .putLocal(groupSize);
        } catch(Exception e) {
            Log.logger.error(strings[6] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -3;
        }
        
        long start = System.currentTimeMillis();
        try {
            // The blocking upload sits inside the timed region, so the time includes the transfer;
            // both launches use groupSize as their local size.
            device.writeBuffer(in, true);
            sum.enqueue(0, size, groupSize);
            
            intCopy.enqueue(0, size, groupSize);
        } catch(Exception e) {
            Log.logger.error(strings[59] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4;
        }
        // CLCommandQueue.finish blocks until both launches complete, so the end time follows the
        // kernels' work.
        queue.finish();
        
        long time = System.currentTimeMillis() - start;
        
        device.readBuffer(out, true);
        
        // Prints each per-group value and adds them on the host into one total.
        int sumVal = 0;
        IntBuffer buff = (IntBuffer)out.getNioBuffer();
        buff.rewind();
        for(int i = 0; i < arrSize; i++) {
            int val = buff.get(i);
            
            System.out.printf(strings[5], val);
            
            sumVal += val;
        }
        
        System.out.printf(strings[12], sumVal);
        // Cleanup happens before the time is printed but after it was measured.
        device.cleanup();
        
        System.out.println(strings[30] + time + strings[49]);
        return time;
    }
    
    /**
     * Splits the IEEE 754 bits most significant byte first: 1.0f has bits 0x3F800000 and gives
     * {0x3F, 0x80, 0x00, 0x00}.
     */
    public static byte[] floatToBytes(float value) {
        int val = Float.floatToIntBits(value);

        byte[] b = new byte[4];
        b[0] = (byte)(val >> 24);
        b[1] = (byte)(val >> 16);
        b[2] = (byte)(val >> 8);
        b[3] = (byte)val;
        
        return b;
    }
}
