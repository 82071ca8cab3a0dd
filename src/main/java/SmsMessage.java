import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * A data bean that encapsulates a single SMS message.
 */
public final class SmsMessage {

    /** Title of the message */
    public String title = "";
    public String body = "";
    public String recipient = "";
    public boolean enabled = true;
    public Date sendTime = new Date();
    public int repeatCount = 1;

    /**
     * Default constructor.
     */
    public SmsMessage() {
    }

    /**
     * Converts this object into a byte array.
     * 
     * @return A byte array representing the object in bytes.
     * 
     * @exception An exception occurred while reading the object into bytes.
     */
    public byte[] toBytes()
    	throws Exception {
		// Field order here is the record format; fromBytes must read in the same order.
		ByteArrayOutputStream baos;
		DataOutputStream dos;
		
		baos = new ByteArrayOutputStream();
		dos = new DataOutputStream(baos);
		byte[] result = null;
		
		try {
			// Write data individually to the DataOutputStream
			dos.writeUTF(title);
			dos.writeUTF(recipient);
			dos.writeUTF(body);
			
			if (enabled) {
				// The flag is stored as a short, 1 or 0; fromBytes treats any value other than 1
				// as false.
				dos.writeShort(1);
			} else {
				dos.writeShort(0);
			}
			
			dos.writeLong(sendTime.getTime());
			dos.writeInt(repeatCount);
			
			dos.flush();
			baos.flush();
			
			result = baos.toByteArray();
		} catch(IOException e) {
		
		} finally {
			baos.close();
			dos.close();
		} /* try..finally */
		
		return result;
    } /* toBytes */

    /**
     * Loads the object from bytes.
     * 
     * @param in A byte array representing the object in bytes.
     * 
     * @exception An exception occurred while loading this object.
     */
     public void fromBytes(byte[] in)
		throws Exception {
		
		ByteArrayInputStream bais;
		DataInputStream dis;
		
		// Streams are built before the null check; on null input no fields change.
		bais = new ByteArrayInputStream(in);
		dis = new DataInputStream(bais);
		
		if (in != null){
			try {
				// Read object properties individually
				this.title = dis.readUTF();
				this.recipient = dis.readUTF();
				this.body = dis.readUTF();
				
				if (dis.readShort() == 1) {
					this.enabled = true;
				} else {
					this.enabled = false;
				}
				
				// Updates the existing Date in place instead of replacing it.
				sendTime.setTime(dis.readLong());
				
				this.repeatCount = dis.readInt();
			
			} catch(IOException e) {
			} finally {
				bais.close();
				dis.close();
			} /* try..finally */
		} /* if */
	} /* fromBytes */
} /* SmsMessage */
