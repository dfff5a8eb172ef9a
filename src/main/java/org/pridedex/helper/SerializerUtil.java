/*
 * Static helpers that serialize an object to a file under /tmp or to a byte array, using Hessian
 * with deflation, Java serialization inside a zip entry, or GZIP, and that read Hessian files or
 * byte arrays back. File names are built from the object's toString(), so readObjectHessian finds
 * the file written by hessianWriteObject when it is given an object with the same toString().
 * Failures are printed as stack traces, not thrown.
 */
package org.pridedex.helper;

import com.caucho.hessian.io.Deflation;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.pridedex.caucho.JGSerializerFactory;

public class SerializerUtil {

	public static void hessianWriteObject(Object object) {

		try {
			// The name embeds toString(): an object whose toString() is "abc" goes to
			// /tmp/ser_abc.hessian.
			String filename = "/tmp/ser_" + object.toString() + ".hessian";
			System.out.println("Zip object: " + object.getClass());
			FileOutputStream fileOutputStream = new FileOutputStream(filename);
			
			Hessian2Output hessianOutput = new Hessian2Output(fileOutputStream);
			
			
			// Deflation wraps the output so the Hessian stream is compressed; the reader must
			// unwrap it the same way.
			hessianOutput = new Deflation().wrap(hessianOutput);
			
			
			// readObjectHessian sets the same serializer factory, so both sides encode types
			// alike.
			hessianOutput.setSerializerFactory(new JGSerializerFactory());
			
			// The timing covers only the write, flush and close, not opening the file.
			long startTime = System.currentTimeMillis();
			hessianOutput.writeObject(object);
			hessianOutput.flush();
			hessianOutput.close();
			System.out.println("Time: " + (System.currentTimeMillis() - startTime));
			
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public static void readObjectHessian(Object obj) {

		String filename = "/tmp/ser_" + obj.toString() + ".hessian";
		
		Object objH = null;
		try {

			FileInputStream fileInputStream = new FileInputStream(filename);
			
            // The unwrap mirrors the Deflation wrap used by hessianWriteObject.
            Hessian2Input in = new Deflation().unwrap(new Hessian2Input(fileInputStream));
            
			in.setSerializerFactory(new JGSerializerFactory());
			objH = in.readObject();
			
			objH.toString();
			
        } catch (IOException e) {
            e.printStackTrace();
        }
		
	}
	
	public static void writeObject(Object object) {

		try {
			String filename = "/tmp/ser_" + object.toString();
			System.out.println("Zip object: " + object.getClass());
			FileOutputStream fileOutputStream = new FileOutputStream(filename);
			// The output is a zip archive with one entry named "rr" that holds the serialized
			// object.
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
			out.putNextEntry(new ZipEntry("rr"));
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
			
			long startTime = System.currentTimeMillis();
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
			// Closing the object stream also closes the zip stream, which finishes the entry and
			// the archive.
			objectOutputStream.close();
			System.out.println("Time: " + (System.currentTimeMillis() - startTime));
			
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public static void writeGZipObject(Object object) {

        try {
            String filename = "/tmp/ser_" + object.toString() + ".GZIP";
            System.out.println("GZIP object: " + object.getClass());
            FileOutputStream fileOutputStream = new FileOutputStream(filename);
            GZIPOutputStream out = new GZIPOutputStream(new BufferedOutputStream(fileOutputStream));
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
            
            long startTime = System.currentTimeMillis();
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            // Closing writes the GZIP trailer, which completes the compressed file.
            objectOutputStream.close();
            System.out.println("Time: " + (System.currentTimeMillis() - startTime));
            
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public static byte[] writeObject2(Object object) {

		try {
			System.out.println("Zip object: " + object.getClass());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
			
			long startTime = System.currentTimeMillis();
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
			objectOutputStream.close();
			System.out.println("Time: " + (System.currentTimeMillis() - startTime));
			
			// The bytes are taken only after close, so the stream is complete; on any failure the
			// method returns null instead.
			return out.toByteArray();
			
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Inverse of writeObject2: returns the deserialized object, or null after an I/O or
	 * missing-class failure. A null array throws NullPointerException from the
	 * ByteArrayInputStream constructor, outside the try.
	 */
	public static Object readObject(byte[] bytes) {

		ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
		
		try {
			ObjectInputStream oin = new ObjectInputStream(bin);
			return oin.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
