/*
 * Keeps five high scores in a record store named HighScore as one record, id 1, of big-endian
 * ints. The constructor creates the store with five zeros if opening it without create fails. save
 * reorders the scores and overwrites that record, and load reads it back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore {
	private String recordStoreName="HighScore";
  public ScoreStore(){
		ensureRecordStore();
	}
	public void save(int []scores){
	int h;
	// One pass from index 3 down to 0 carries scores[4] up past smaller entries, so a new score at
	// the end of a descending list lands in place: {50,40,30,20,35} becomes {50,40,35,30,20}. The
	// caller's array is changed.
	for(int i=3;i>=0;i--){	//交换到头一个
			if(scores[i + 1]>scores[i]){
				h=scores[i + 1];
				scores[i + 1]=scores[i];
				scores[i]=h;
			}
		}
	RecordStore rs = null;
	try {
		rs = RecordStore.openRecordStore(recordStoreName, false);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		for(int i = 0; i < scores.length; i++) {
	          dos.writeInt(scores[i]);
		}
		byte[] data = baos.toByteArray();
		if (data!= null){
			// Record 1 is the one addRecord created in a fresh store.
			rs.setRecord(1, data, 0, data.length);
		}
		dos.close();
		baos.close();
	} catch(Exception e) {
		e.printStackTrace();
	} finally {
		closeStore(rs);
	}
	}
	private void ensureRecordStore(){
		RecordStore rs=null;
	//判断是否存在记录
	try {
		rs= RecordStore.openRecordStore(recordStoreName,false);
			if (rs!= null) {
				rs.closeRecordStore();
				return;
			}
	} catch(Exception e) {
	}
	try {
		rs= RecordStore.openRecordStore(recordStoreName,true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		for(int i = 0; i < 5; i++) {
				dos.writeInt(0);
		}
		byte[] data = baos.toByteArray();
		rs.addRecord( data,0,data.length);
		dos.close();
		baos.close();
	}
	catch(Exception e) {
		e.printStackTrace();
	} finally {
		closeStore(rs);
	}
	}
	private void closeStore(RecordStore rs){
		try {
			if (rs!= null) rs.closeRecordStore();
		} catch(Exception e) {
		}
	}
	public int[] load(){
		int []scores=new int[5];
		RecordStore rs=null;
		try {
		rs= RecordStore.openRecordStore(recordStoreName,false);
		byte[]data=rs.getRecord(1);	//获取第一行记录
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		// Any failure returns the scores read so far, with zeros for the rest.
		for(int i = 0; i<5; i++) {
			scores[i]= dis.readInt();
		}
		dis.close();
		bais.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeStore(rs);
		}
		return scores;
	}
}
