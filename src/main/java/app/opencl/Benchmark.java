package app.opencl;

import geometry.Plane;
import geometry.Point3f;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

public class Benchmark {
	
	private Point3f center; 
	private float radius;

	private static final String[] messages;

	// Decodes the obfuscated string table, stored in two parts with different keys
	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u000f';
		int pos = -1;
		int key = 42;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 123;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 64;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 47;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0002';
			pos = -1;
			key = 104;
			secondPart = true;
		}
		messages = decoded;
	}
	
	public Benchmark (Point3f center, float radius) {
		this.center = center;
		this.radius = radius;
	}
	
	@SuppressWarnings ("resource")
	public static void main (String[] args) throws IOException {
		CLContext context = CLContext.create();
		System.out.println (messages[4] + context);
		
		Benchmark 			benchmark = new Benchmark (new Point3f (0, 0, 0), 25f);
		try {
			/*
			 * 	Device
			 */
			CLDevice device = context.getMaxFlopsDevice();
			for (CLDevice d : context.getDevices()) {
				System.out.println(messages[7] + d);
			}
			System.out.println("");
			System.out.println(messages[1] + device);

			/*
			 * Command Queue
			 */
			CLCommandQueue queue = device.createCommandQueue();

			/*
			 *  Create buffers and fill with input data.
			 */
			int elementCount = 10000000;
			int localWorkSize = 64;
			int globalWorkSizeFloat = BenchmarkUtil.roundUp(localWorkSize, elementCount * 4);
			int globalWorkSizeInt = BenchmarkUtil.roundUp(localWorkSize, elementCount);

			/*
			 * Compiles the OpenCL program
			 */
			CLProgram program = context.createProgram(Benchmark.class.getResourceAsStream(messages[9])).build();

			/*
			 * Creates a Buffer for Float and Integer
			 */
			CLBuffer<FloatBuffer> clBufferFloat = context.createFloatBuffer(globalWorkSizeFloat, BenchmarkUtil.floatFlags);
			CLBuffer<IntBuffer> clBufferInt = context.createIntBuffer(globalWorkSizeInt, BenchmarkUtil.intFlags);
			long start2 = System.nanoTime();
			fillRandom((FloatBuffer)clBufferFloat.getBuffer(), 12345);
			long elapsed2 = System.nanoTime() - start2;
			System.out.println(messages[8] + (elapsed2/1000000) + messages[3]);
			
			CLKernel invokeSphereCollision = program.createCLKernel(messages[11]);
			
			FloatBuffer 	vectors = (FloatBuffer) clBufferFloat.getBuffer ();
			IntBuffer 	results = (IntBuffer) clBufferInt.getBuffer ();
			
			Point3f			center = benchmark.center;
			float 			radiusSquared = benchmark.radius * benchmark.radius;
			
			int				currentResult = 0;

			Plane			plane = new Plane ();  
			long 				start = System.nanoTime();
			for (int currentVal = 0; currentVal < vectors.capacity (); ) {
				plane.set (vectors.get(currentVal++), vectors.get(currentVal++),vectors.get(currentVal++));
				plane.sub (center); 
				int a4D = plane.lengthSquared() <= radiusSquared ? 1 : 0; 
				++currentVal;
				results.put (currentResult++, a4D);
			}
			long elapsed = System.nanoTime() - start;
			System.out.println(messages[5] + (elapsed/1000000) + messages[10]);
			
			
			for (int i = 0; i < 1000; i ++) {
				System.out.print (results.get(i) + " ");
			}
			System.out.println ();
			
			long start3 = System.nanoTime();
			invokeSphereCollision.putArgs(clBufferFloat, clBufferInt)
				.putArg(benchmark.center.x)
				.putArg(benchmark.center.y)
				.putArg(benchmark.center.z)
				.putArg(benchmark.radius)
				.putArg(elementCount);
			long elapsed3 = System.nanoTime() - start3;
			System.out.println(messages[2] + (elapsed3/1000000) + messages[10]);
			
			
			//Copy all float elements (4 floats per element) to the device via write buffer
			long start4 = System.nanoTime();
			long start5 = System.nanoTime();
			queue.putWriteBuffer(clBufferFloat, true);
			long elapsed5 = System.nanoTime() - start5;
			System.out.println(messages[6] + (elapsed5/1000000) + messages[10]);
			//Execute the kernel with localWorkSize work-items per group and read the results back.
			queue.put1DRangeKernel(invokeSphereCollision, 0, globalWorkSizeInt, localWorkSize);


			queue.putReadBuffer(clBufferInt, true);
			long elapsed4 = System.nanoTime() - start4;
			System.out.println(messages[0] + (elapsed4/1000000) + messages[10]);
	      
			((IntBuffer)clBufferInt.getBuffer()).rewind();
			for (int i=0; i<1000; i++) {
				System.out.print(((IntBuffer)clBufferInt.getBuffer()).get(i) + " ");
			}
			System.out.println();
		
		} catch (Throwable t) {
			System.err.println(t);
		} finally {
			context.release();
		}
	}
	
    private static void fillOnes (FloatBuffer buffer, Point3f center) {
        while(buffer.remaining() != 0) {
        	buffer.put(1);
        }
        buffer.rewind();
    }
    
    private static void fillRandom (FloatBuffer buffer, int seed) {
    	Random			rnd = new Random (seed);
        while(buffer.remaining() != 0) {
        	buffer.put(rnd.nextFloat() * 50f);
        }
        buffer.rewind();
    }

}
