package kr.mirino.phoneusage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.fennera.sdk.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class LogHelper {

    public static String TAG = "dphone";

    public static void send(Activity context){

        Log.v(TAG, "Build.FINGERPRINT  : "+Build.FINGERPRINT);
        Log.v(TAG, "Build.DEVICE       : "+Build.DEVICE);
        Log.v(TAG, "mirino.PhoneAdapter : "+ PhoneAdapter.mPhoneAdapter);
        Log.v(TAG, "mirino.PlanAdapter  : "+ PlanAdapter.mPlanAdapter);
        Log.v(TAG, "mirino.data         : H: "+UsageUtil.getContentProviderCount(context, DataUsageProvider.URI_DATA_HOUR)+"    | D: "+UsageUtil.getContentProviderCount(context, DataUsageProvider.URI_DATA_DAY)+"    | M: "+UsageUtil.getContentProviderCount(context, DataUsageProvider.URI_DATA_MONTH));
        Log.v(TAG, "mirino.call         : L: "+UsageUtil.getContentProviderCount(context, CallUsageProvider.URI_CALL_LOG)+"    | D: "+UsageUtil.getContentProviderCount(context, CallUsageProvider.URI_CALL_DAY)+"    | M: "+UsageUtil.getContentProviderCount(context, CallUsageProvider.URI_CALL_MONTH));
        Log.v(TAG, "mirino.msg          : L: "+UsageUtil.getContentProviderCount(context, MessageUsageProvider.URI_MSG_LOG)+"    | D: "+UsageUtil.getContentProviderCount(context, MessageUsageProvider.URI_MSG_DAY)+"    | M: "+UsageUtil.getContentProviderCount(context, MessageUsageProvider.URI_MSG_MONTH));

        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(context, "No SD Card", Toast.LENGTH_LONG).show();
        }

        boolean error =LogHelper.saveLogcat(context.getPackageName());

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mirino");
        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mirino/phoneusage");
        if (!file.exists()) {
            file.mkdir();
        }
        Uri uri = null;
        try {
            uri = Uri.parse("file://" + zip("/data/data/"+context.getPackageName()+"/shared_prefs/","/sdcard/mirino/phoneusage/log.zip"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String beta = "";
        if(context.getPackageName().contains("mirino")){
            beta = "b";
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "help@support.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, "["+context.getString(R.string.app_name)+beta+": "+VersionChecker.getVersion(context,context.getPackageName())+"] "+Build.MODEL.replace(" ","")+" "+(error?" Error":"OK")+" p:"+Cons.getSharedPreferences(context).getInt("err",0));

        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.email_about_options)+"\n");
        if(uri!=null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        context.startActivity(intent);
    }

    public static boolean saveLogcat(String packageName){
        BufferedReader reader = null;
        boolean error = false;

        byte[] LINE_ENDING = {'\r' , '\n'};
        try {
            Process mLogcatProc = null;

            String[] arrayOfString =  { "logcat", "-d","AndroidRuntime:E System.err:W dphone:* *:S" };
            mLogcatProc = Runtime.getRuntime().exec(arrayOfString);
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

            // save logs into the app's private shared_prefs directory
            FileOutputStream output = new FileOutputStream("/data/data/"+packageName+"/shared_prefs/log.txt");
            String line;
            while ((line = reader.readLine()) != null)
            {
                if(line.contains("Exception")){
                    error = true;
                }
                output.write(line.getBytes());
                output.write(LINE_ENDING);
            }

            output.flush();
            output.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        finally
        {

            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return error;
    }

    public static String getLogcatString(){
        BufferedReader reader = null;
        String strLog = null;
        try {
            Process mLogcatProc = null;

            String[] arrayOfString =  { "logcat", "-d","AndroidRuntime:E myra:* *:S" };
            mLogcatProc = Runtime.getRuntime().exec(arrayOfString);
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line = "";
            String NL = System.getProperty("line.separator");

            while ((line = reader.readLine()) != null)
            {
                log.append(line).append(NL);
            }

            strLog = log.toString();
        } catch (IOException e) {
            // returns null on failure
        }
        finally
        {

            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return strLog;
    }

    public static File copyFile(String packageName,String filename){

        File exportDir = null;
        try {

            String currentDBPath = "/data/data/"+packageName+"/shared_prefs/"+filename;
            Log.v("myra","currentdbpath "+currentDBPath);
            File currentDB = new File(currentDBPath);
            exportDir = new File("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", filename);
            Log.v("myra","sd cnawrite "+currentDB.getAbsolutePath());
            currentDB.createNewFile();
            if (currentDB.exists()) {
                Log.v("myra","sd exist");
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(exportDir)
                        .getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
        } catch (Exception e) {

        }
        return exportDir;
    }

    public static String readFile(String packageName,String filename){
        try {

            String fileLocation = "/data/data/"+packageName+"/shared_prefs/"+filename;
            Log.v("myra","log fiel location = "+fileLocation);
            FileInputStream in = new FileInputStream(fileLocation);
            StringBuffer inLine = new StringBuffer();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader inRd = new BufferedReader(isr);
            String text;
            while ((text = inRd.readLine()) != null) {
                inLine.append(text);
                inLine.append("\n");
            }
            in.close();
            return inLine.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getDeviceCP(Context context){
        StringBuilder content = new StringBuilder();
        content.append(Build.FINGERPRINT+"\n");

        Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "_id ASC");

        try{
            for(int i=0;i<cur.getColumnCount();i++){
                content.append(cur.getColumnName(i)+" / ");
            }

            cur.moveToLast();
            content.append("\n");
            for(int i=0;i<15;i++){
                for(int j=0;j<cur.getColumnCount();j++){
                    content.append(cur.getString(j) + " / ");
                }
                content.append("\n");
                cur.moveToPrevious();
            }
        }
        catch (Exception e){
            content.append("i "+e.getMessage());
        }

        if (cur != null) {
            cur.close();
        }




        content.append("\nMSG \n");
        try{
            Uri allMessages = Uri.parse("content://sms");
            cur = context.getContentResolver().query(allMessages, null, null, null, "_id ASC");
            for(int i=0;i<cur.getColumnCount();i++){
                content.append(cur.getColumnName(i)+" / ");
                Log.v("myra","col "+cur.getColumnName(i));
            }

            cur.moveToLast();


            content.append("\n");
            for(int i=0;i<5;i++){
                for(int j=0;j<cur.getColumnCount();j++){
                    if(cur.getColumnName(j).equals("body")){
                        String body = cur.getString(j);
                        if(body!=null && body.length()>2) {
                            content.append(body.subSequence(0,2) + " / ");
                        }
                        else{
                            content.append(body+ " / ");
                        }
                    }
                    else {
                        content.append(cur.getString(j) + " / ");
                    }
                }
                content.append("\n");
                cur.moveToPrevious();
            }
        }
        catch (Exception e){
            content.append("i "+e.getMessage());
        }

        if (cur != null) {
            cur.close();
        }


        content.append("\n\nMMS \n");
        try{
            Uri allMessages = Uri.parse("content://mms");
            cur = context.getContentResolver().query(allMessages, null, null, null, "_id ASC");
            for(int i=0;i<cur.getColumnCount();i++){
                content.append(cur.getColumnName(i)+" / ");
            }

            cur.moveToLast();


            content.append("\n");
            for(int i=0;i<3;i++){
                for(int j=0;j<cur.getColumnCount();j++){
                    if(cur.getColumnName(j).equals("body")){
                        String body = cur.getString(j);
                        if(body!=null && body.length()>2) {
                            content.append(body.subSequence(0,2) + " / ");
                        }
                        else{
                            content.append(body+ " / ");
                        }
                    }
                    else {
                        content.append(cur.getString(j) + " / ");
                    }
                }
                content.append("\n");
                cur.moveToPrevious();
            }
            cur.close();
        }
        catch (Exception e){
            content.append("i "+e.getMessage());
        }


        searchCp(context, content, "SEC", Uri.parse("content://com.sec.mms.provider/message"), "RootID ASC", "Title");
        searchCp(context,content,"lg",Uri.parse("content://com.lge.messageprovider/msg/"),null,"xx");
        searchCp(context, content, "lg_i", Uri.parse("content://com.lge.messageprovider/msg/inbox"), null, "xx");
        searchCp(context, content, "lg_o", Uri.parse("content://com.lge.messageprovider/msg/outbox"), null, "xx");

        return content.toString();
    }

    private static void searchCp(Context context, StringBuilder content, String tag,  Uri uri, String order, String blind){
        content.append("\n\n"+tag+"\n");
        try{
            Uri allMessages = uri;
            Cursor cur = context.getContentResolver().query(allMessages, null, null, null, order);
            for(int i=0;i<cur.getColumnCount();i++){
                content.append(cur.getColumnName(i)+" / ");
            }

            cur.moveToLast();


            content.append("\n");
            for (int i = 0; i < 3; i++) {
                for(int j=0;j<cur.getColumnCount();j++){
                    if(cur.getColumnName(j).equals(blind)){
                        String body = cur.getString(j);
                        if(body!=null && body.length()>2) {
                            content.append(body.subSequence(0,2) + " / ");
                        }
                        else{
                            content.append(body+ " / ");
                        }
                    }
                    else {
                        try {
                            content.append(cur.getString(j) + " / ");
                        } catch (Exception e) {
                            content.append("FAIL" + " / ");
                        }
                    }
                }
                content.append("\n");
                cur.moveToPrevious();
            }
            cur.close();
        }
        catch (Exception e){
            content.append("i "+e.getMessage());
        }
    }


    public static String zip(String strSource, String strZipFile) throws Exception {

        File fileSource = new File(strSource);

        if (!fileSource.isFile() && !fileSource.isDirectory()) {
            throw new Exception("압축 대상의 파일을 찾을 수가 없습니다.");
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipOutputStream zos = null;

        try {
            fos = new FileOutputStream(strZipFile);    // FileOutputStream
            bos = new BufferedOutputStream(fos);			// BufferedStream
            zos = new ZipOutputStream(bos);					// ZipOutputStream
            zos.setLevel(8);			// 압축레벨 8
            zipEntry(fileSource, strSource, zos);			// Zip 파일 생성
            zos.finish();									// ZipOutputStream finish
        } finally {
            if (zos  != null) zos.close();
            if (bos != null) bos.close();
            if (fos != null) fos.close();
        }

        return strZipFile;
    }

    private static void zipEntry(File fileSource, String strSourceWithFullPath, ZipOutputStream zos) throws Exception {
        if (fileSource.isDirectory()) {
            if(fileSource.getName().equalsIgnoreCase(".metadata")){	// .metadata 디렉토리 return
                return;
            }
            File[] fileArray = fileSource.listFiles(); 					// fileSoruce의 하위파일 리스트
            for(int i=0; i<  fileArray.length; i++) {
                zipEntry(fileArray[i], strSourceWithFullPath, zos); 	// 재귀 호출(재귀함수)
            }
        } else { 														// 파일인 경우
            BufferedInputStream bis = null;
            try {
                String sFilePath = fileSource.getPath();
                String zipEntryName = sFilePath.substring(strSourceWithFullPath.length(), sFilePath.length());

                bis = new BufferedInputStream(new FileInputStream(fileSource));
                ZipEntry zentry = new ZipEntry(zipEntryName);
                zentry.setTime(fileSource.lastModified());
                zos.putNextEntry(zentry);

                byte[] buffer = new byte[2048];
                int cnt = 0;

                while ((cnt = bis.read(buffer, 0, 2048)) != -1) {
                    zos.write(buffer, 0, cnt);
                }

                zos.closeEntry();
            } finally {
                if(bis != null) bis.close();
            }
        }
    }

    public static void sendWifiPwdError(Context context, String idex, String wifiName, String wifiPassword) {
        String[] TO = {"help@support.example"};

        Activity activity = (Activity) context;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        StringBuffer content = new StringBuffer();
        content.append("idex : "+idex+"\n");
        content.append("wifi : "+ wifiName+"\n");
        content.append("password : "+wifiPassword+"\n");
        content.append( "\n"
                + "\n"
        );

        content.append( "=========\n"
                + "원할한 응대를 위해, 아래의 정보를 함께 전송합니다.\n"

                + "휴대폰 기종 : " + Build.MODEL + "\n"
                + "OS 버전 : " + VersionChecker.getOsVersion(activity) + "\n"
                + "앱 버전 : " + VersionChecker.getAppVersion(activity) + "\n"
                + "uuid : "+tm.getDeviceId()+"\n"

                + "=========" + "\n"
        );

        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Report] wifi 비밀번호 오류 신고");
        emailIntent.putExtra(Intent.EXTRA_TEXT, content.toString());


        if (activity != null) {
            try {
                activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
