package com.torvatec.headupscreenapp.activity;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.utils.Log;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;

@TargetApi(16)
public class SettingActivity extends BaseBroadcastActivity {
    static Socket socket;
    boolean uploadNextFile = false;
    boolean check_status_update_frimware = false;
    int uploadedFiles = 0;
    boolean show = false;
    static int i = 0;

    /*
     * Streams a firmware image from the app's assets over the socket in blocks,
     * reports progress to a dialog, and paces the dialog while the device works.
     */
    class UploadFile extends AsyncTask<String, String, String> {
        private int w1, w2, w3;
        private int status;
        private ProgressDialog pDialog = new ProgressDialog(com.torvatec.headupscreenapp.activity.SettingActivity.this);
        private String url;

        UploadFile(int status, int w1, int w2, int w3, String url) {
            this.w1 = w1;
            this.w2 = w2;
            this.w3 = w3;
            this.status = status;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String msg;
            if (uploadedFiles == 0) {
                msg = com.torvatec.headupscreenapp.activity.SettingActivity.this.getString(R.string.uploading);
            } else if (uploadedFiles == 1) {
                msg = com.torvatec.headupscreenapp.activity.SettingActivity.this.getString(R.string.uploading_2);
            } else {
                msg = com.torvatec.headupscreenapp.activity.SettingActivity.this.getString(R.string.uploading_3);
            }

            uploadedFiles++;
            //show dialog progress bar for uploading
            this.pDialog.setMessage(msg);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(
                    ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            //disable upload of the next file
            uploadNextFile = false;
            pDialog.show();
        }

        boolean exit = true;
        int run = 0;

        @Override
        protected String doInBackground(String... strings) {
            try {
                Date d = new Date();
                long timeSecond = d.getTime();
                Log.d("thoigian", timeSecond + "|");
                exit = true;
                run = 0;
                new Thread(new Runnable() {
                    public void run() {
                        while (exit == true) {
                            try {
                                Thread.sleep(500);
                                publishProgress(run + "");
                                run++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            check_status_update_frimware = true;
                        }

                    }
                }).start();
                //tinh kich thuóc file
                int iLen = getAssets().open(url).available();
                //ghi chuoi xac thuc
                byte[] checksum = intToByteArray(iLen);
                byte[] packet = new byte[10];
                packet[0] = 123;
                packet[1] = 0x06;
                packet[2] = (byte) status;
                for (int i = 0; i < checksum.length; i++)
                    packet[i + 3] = (byte) checksum[i];
                packet[7] = (byte) w1;
                packet[8] = (byte) w2;
                packet[9] = (byte) w3;
                Log.d("", "--------File start-----------");
                DataOutputStream outStream = new DataOutputStream(socket.getOutputStream());
                outStream.write(packet);
                Log.d("", "--------File GIUA start-----------");
                DataInputStream ins = new DataInputStream(socket.getInputStream());
                byte[] instr = new byte[2];
                ins.readFully(instr, 0, instr.length);
                for (int i = 0; i < instr.length; i++) {
                    Log.d("frimware", instr[i] + "|" + i);
                }
                Log.d("", "--------Xong File start-----------");
                exit = false;
                InputStream inputStream = getAssets().open(url);
                outStream = new DataOutputStream(socket.getOutputStream());
                ins = new DataInputStream(socket.getInputStream());
                byte[] buffer = new byte[2048];
                for (int i = 0; i < buffer.length; i++) {
                    buffer[i] = 0;
                }
                long dasendbyte = 0;
                int dem = inputStream.available();
                int phatran = 0;
                while (inputStream.read(buffer) > 0) {
                    for (int i = 0; i < buffer.length; i++) {
                    }
                    byte[] buffer1 = new byte[2052];
                    buffer1[0] = 123;
                    buffer1[1] = 0x08;
                    for (int i = 0; i < buffer.length; i++) {
                        buffer1[i + 2] = (byte) buffer[i];
                    }
                    //tinh CRC
                    short val = (short) crc16_fw(buffer);
                    byte[] c = new byte[2];
                    c[0] = (byte) (val & 0xff);
                    c[1] = (byte) ((val >> 8) & 0xff);
                    buffer1[2050] = (byte) c[0];
                    buffer1[2051] = (byte) c[1];
                    dasendbyte += 2048;
                    if (status == 1) {
                        phatran = (int) ((90 - run) * dasendbyte / dem);
                        phatran += run;
                    } else if (status == 0) {
                        phatran = (int) ((50 - run) * dasendbyte / dem);
                        phatran += run;
                    }
                    publishProgress(phatran + "");
                    outStream.write(buffer1);
                    byte[] instr1 = new byte[2];
                    ins.readFully(instr1, 0, instr1.length);
                    String utf8 = new String(instr1, "UTF-8");
                    Log.d("", "Text Decryted a: " + utf8);
                    for (int i = 0; i < buffer.length; i++) {
                        buffer[i] = 0;
                    }
                    check_status_update_frimware = true;
                }
                run = phatran;
                Log.d("", "");
                outStream.write(new byte[]{

                });
                Log.d("", "--------xuong roi ne-----------");
                outStream.write(new byte[]{});
                if (status == 1) {
                    int tren = iLen / 23200 + 5 + 10;

                    Date d1 = new Date();
                    long timeSecond1 = d1.getTime();
                    Log.d("thoigian", timeSecond1 + "|");
                    int sochenh = (int) (timeSecond1 - timeSecond) / 1000;
                    Log.d("thoigian", sochenh + "|");
                    Log.d("thoigian", tren + "|");
                    if (tren > sochenh) {
                        sochenh = tren - sochenh;
                        int mu = 0;
                        for (int i = 0; i < sochenh; i++) {
                            try {
                                check_status_update_frimware = true;
                                Thread.sleep(sochenh * 1000 / sochenh);
                                mu += 1;
                                publishProgress((run + (int) (mu * 10 / sochenh)) + "");

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.d("thoigian", e.toString() + "|");

                            }

                        }

                    } else {
                        int mu = 0;
                        for (int i = 0; i < 5; i++) {
                            try {
                                check_status_update_frimware = true;
                                Thread.sleep(500);
                                mu += 1;
                                publishProgress((run + (int) (mu * 10 / 5)) + "");

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.d("thoigian", e.toString() + "|");

                            }

                        }

                    }
                } else {
                    int tren = iLen / 3600 + 5 + 10;

                    Date d1 = new Date();
                    long timeSecond1 = d1.getTime();
                    Log.d("thoigian", timeSecond1 + "|");
                    int sochenh = (int) (timeSecond1 - timeSecond) / 1000;
                    Log.d("thoigian", sochenh + "|1");
                    Log.d("thoigian", tren + "|1");
                    if (tren > sochenh) {
                        sochenh = tren - sochenh;
                        Log.d("thoigian", sochenh + "|1");

                        int mu = 0;
                        for (int i = 0; i < sochenh; i++) {
                            try {
                                check_status_update_frimware = true;
                                Thread.sleep(sochenh * 1000 / sochenh);
                                mu += 1;
                                publishProgress((run + (int) (mu * 50 / sochenh)) + "");

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.d("thoigian", e.toString() + "|");

                            }

                        }

                    } else {
                        sochenh = tren - sochenh;
                        int mu = 0;
                        for (int i = 0; i < sochenh; i++) {
                            try {
                                check_status_update_frimware = true;
                                Thread.sleep(sochenh * 1000 / 10);
                                mu += 1;
                                publishProgress((run + (int) (mu * 10 / sochenh)) + "");

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.d("thoigian", e.toString() + "|");

                            }

                        }

                    }
                }
            } catch (Exception e) {
                Log.d("frimware", "error " + e.toString());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            this.pDialog.setProgress(Integer.parseInt(progress[0]));
        }

    }
}
