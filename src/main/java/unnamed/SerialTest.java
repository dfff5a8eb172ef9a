/*
 * Times Java's built-in object serialization on two equivalent data sets. The first is an array of
 * ten three-level object graphs built from nested Serializable classes; the second holds the same
 * values as nested Object arrays with boxed numbers. main builds each set and passes it to
 * writeObject, which writes it to a file under /tmp named after a label and prints how many
 * milliseconds the write took. Failures are caught inside writeObject, so the second write still
 * runs if the first fails.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Testa tempo que demora para escrever uma hierarquia de classes
 * utilizando a serialização do java.
 * 
 * Hierarquia:
 * 
 * Serr1
 *   int inteiro1
 *   int inteiro2
 *   int inteiro3
 *   Serr2 serializacaoTeste3
 *     String string1
 *     String string2
 *     int inteiro1
 *     float float1
 *     Serr3 serializacaoTeste3
 *       int inteiro1
 *       int inteiro2
 */
public class SerialTest {

	public static void main(String[] args) {
		// Ten identical graphs, each with its own Serr1, Serr2 and Serr3 instances, so the stream
		// holds ten full copies of the object fields.
		Serr1[] s1 = { 
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
				new Serr1(1,3,55, new Serr2("fabbb","adafd",11, 1.0f, new Serr3(5, 999))),
		};
		writeObject(s1, "Classe");
		
		// The same values as the class data, but the ints and the float are autoboxed into Integer
		// and Float objects, so the stream describes arrays and wrapper classes instead of the
		// Serr field layouts.
		Object[] arr = { 
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
				new Object[] {1,3, new Object[] {"fabbb","adafd",11, 1.0f, new Object[]{5, 999}}, 55},
		};
		writeObject(arr, "Array");
	}
	
	/**
	 * Its non-transient fields, including the nested Serr2 reference, are all written by default
	 * serialization.
	 */
	static class Serr1 implements Serializable {
		int inteiro1;
		int inteiro2;
		int inteiro3;
		Serr2 serializacaoTeste3;

		public Serr1(int inteiro1, int inteiro2, int inteiro3,
				Serr2 serializacaoTeste3) {
			super();
			this.inteiro1 = inteiro1;
			this.inteiro2 = inteiro2;
			this.inteiro3 = inteiro3;
			this.serializacaoTeste3 = serializacaoTeste3;
		}
	}

	static class Serr2 implements Serializable {
		String string1;
		String string2;
		int inteiro1;
		float float1;
		Serr3 serializacaoTeste3;

		public Serr2(String string1, String string2, int inteiro1,
				float float1, Serr3 serializacaoTeste3) {
			super();
			this.string1 = string1;
			this.string2 = string2;
			this.inteiro1 = inteiro1;
			this.float1 = float1;
			this.serializacaoTeste3 = serializacaoTeste3;
		}
	}

	static class Serr3 implements Serializable {
		int inteiro1;
		int inteiro2;
		public Serr3(int inteiro1, int inteiro2) {
			super();
			this.inteiro1 = inteiro1;
			this.inteiro2 = inteiro2;
		}
		
	}

	/**
	 * Writes to /tmp/<name>.ser, so the label "Classe" gives /tmp/Classe.ser.
	 */
	private static void writeObject(Object object, String name) {
		try {
			String filename = "/tmp/" + name + ".ser";
			System.out.println("Zip object: " + object.getClass());
			FileOutputStream fos = new FileOutputStream(filename);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fos);
			// The timer starts after the ObjectOutputStream constructor, which has already written
			// the stream header, so the measured time covers only writing the graph, flushing and
			// closing.
			long startTime = System.currentTimeMillis();
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
			objectOutputStream.close();
			System.out.println("Time: " + (System.currentTimeMillis()-startTime));
		} catch (Exception ex) {
			// Printing the exception instead of rethrowing it lets main continue to its next
			// write.
			ex.printStackTrace();
		}
	}
}
