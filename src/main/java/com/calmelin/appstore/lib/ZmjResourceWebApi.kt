/*
 * Client for the store's HTTP endpoints, with its settings kept in SharedPreferences. useIpv6,
 * imgLevel and the temp key are read from preferences on every call, so the host and query
 * parameters always follow the current settings. Search and detail calls fetch JSON and map it
 * with Gson onto the Zmj model classes, while the random picture and video calls read one code
 * field with org.json. Download methods derive a file name from Content-Disposition or the URL
 * path, strip it through lastPathSegment, then stream the body while reporting byte counts through
 * callbacks. All I/O blocks the calling thread.
 */
package com.calmelin.appstore.lib

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.calmelin.appstore.widget.ZmjImageLevel
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.random.Random
import org.json.JSONException
import org.json.JSONObject

//资源类型: 游戏
const val ZmjResourceType_Game = 1

/**
 * Pool for getRandomStr: lowercase letters, uppercase letters and digits.
 */
const val randomChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

class ZmjResourceWebApi( private val prefSettings: SharedPreferences) {
    private val encodingName="utf-8"

    /**
     * Defaults to true when unset. apply updates the in-memory value at once, so the next read
     * sees it before the disk write finishes.
     */
    var useIpv6:Boolean
        get() = prefSettings.getBoolean("useIpv6",true)
        set(v) = prefSettings.edit().putBoolean("useIpv6",v).apply()

    /**
     * Stored as the enum name, with Vip as the fallback; valueOf throws IllegalArgumentException
     * if the stored name matches no constant.
     */
    var imgLevel:ZmjImageLevel
        get() = ZmjImageLevel.valueOf(prefSettings.getString("imgLevel","Vip")!!)
        set(v) = prefSettings.edit().putString("imgLevel",v.name).apply()

    /**
     * Empty string when unset. It is sent as tempkey in most queries and, outside IPv6 mode,
     * placed in download paths.
     */
    private var userTempKey:String
        get() = prefSettings.getString("userTempKey","") ?: ""
        set(v) = prefSettings.edit().putString("userTempKey",v).apply()

    /**
     * IPv6 mode switches to the second host, which carries an explicit port; the host is
     * re-evaluated on each use.
     */
    private val host get() = if (!useIpv6)"store.appstore-files.example" else "files.appstore-files.example:8888"
    private val baseUrl get() = "https://" + host

    /**
     * Anything starting with http, including https, is used as is; otherwise it is appended to
     * baseUrl after a slash, so Files/a.png becomes baseUrl/Files/a.png.
     */
    fun getAbsoluteUrl(rUrl:String):URL{
         return if (rUrl.startsWith("http")) URL(rUrl) else URL(baseUrl+"/"+rUrl.trimStart(*charArrayOf()))
    }

    fun getFileDownloadUrl(fileCode:String):URL{
        // The key is inserted as a path segment only when not in IPv6 mode and the key is
        // non-empty. URLEncoder turns a space in fileCode into +.
        return if (!useIpv6&&userTempKey.isNotEmpty()) URL(baseUrl+"/Files/DiskFiles/"+userTempKey+"/"+ URLEncoder.encode(fileCode, encodingName)) else
            URL(baseUrl+"/Files/DiskFiles/"+ URLEncoder.encode(fileCode, encodingName))
    }

    @Throws(UnsupportedEncodingException::class, MalformedURLException::class)
    fun getPictureUrl(code:String):URL{
        return URL(baseUrl+"/Files/ImageFiles/3/"+ URLEncoder.encode(code, encodingName))
    }

    fun getIconUrl(code:String):URL{
        return URL(baseUrl+"/Files/IconFiles/"+ URLEncoder.encode(code, encodingName))
    }

    @Throws(IOException::class, JSONException::class)
     fun getRandPictureCode(w:Int,h:Int):String?{
        val url = URL(baseUrl+"/Resouse/RandomPicture/?code=true&w=$w&h=$h&level=$imgLevel")
        try {
            return JSONObject(url.openStream().use { InputStreamReader(it).use { it.readText() } }).getString("code")
        }catch (e:IOException){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Relative paths go through getAbsoluteUrl first. Any Throwable yields null, and decodeStream
     * itself returns null for undecodable data; the stream is closed in every case.
     */
    fun getBitmapFromUrl(url:String):Bitmap?{
       var stream:InputStream?=null
        try {
            stream = getAbsoluteUrl(url).openStream()
            return BitmapFactory.decodeStream(stream)
        }catch (e:Throwable){
            e.printStackTrace()
        }
        finally {
            stream?.close()
        }
        return null
    }

    /**
     * Same as the String overload, but uses the given URL without resolving it.
     */
    fun getBitmapFromUrl(url:URL):Bitmap?{
        var stream:InputStream?=null
        try {
            stream = url.openStream()
            return BitmapFactory.decodeStream(stream)
        }catch (e:Throwable){
            e.printStackTrace()
        }
        finally {
            stream?.close()
        }
        return null
    }

    @Throws(IOException::class, JSONException::class)
    fun getRandVideoCode(ms:Long):String?{
        val url = URL(baseUrl+"/Resouse/RandomVideo/?ms=$ms&tempkey=$userTempKey")
        try {
            return JSONObject(url.openStream().use { InputStreamReader(it).use { it.readText() } }).getString("code")
        }catch (e:IOException){
            e.printStackTrace()
        }
        return null
    }

    /**
     * The name is the Content-Disposition filename up to its first semicolon, or else the last URL
     * path segment. Example: filename="a b.apk"; gives "a b.apk" after substring(9) drops
     * filename= and trim drops the semicolon, and ab.apk once spaces and quotes are removed.
     * Returns null on IOException.
     */
    fun downloadToFile(url:URL,dir:File):File?{
       var stream1:InputStream?=null
        var stream2:OutputStream?=null
        try {
            val connet = url.openConnection()
            stream1 = connet.inputStream
            val disposition = connet.getHeaderField("Content-Disposition")
            val csDis=Regex("""filename=.*?;""").find(disposition!!)?.value
            var csName=if (csDis != null) csDis.substring(9).trim(*charArrayOf(';')) else url.path.let { it.substring(it.lastIndexOf('/')+1) }
            // lastPathSegment drops directory parts, so the file is created directly inside dir.
            csName=lastPathSegment(csName.replace(" ","").replace("\"","").replace("'",""))

          val fName=LocalDateTime.now().format(DateTimeFormatter.ofPattern(""))+csName
            val file= File(dir,fName)
            // outputStream truncates any existing file with the same name.
            stream2=file.outputStream()
            stream1.copyTo(stream2)
            return file
        }catch (e:IOException){
            e.printStackTrace()
        }
        finally {
            // Output is closed before input; each may be null if opening failed.
            stream2?.close()
            stream1?.close()
        }
        return null
    }

    /**
     * Keeps the text after the last / or \. When neither is present, lastIndexOf gives -1 and +1
     * keeps the whole name. Example: x\y.apk gives y.apk, and a/.. gives empty.
     */
    private fun lastPathSegment(name:String):String{
        val n=name.substring(maxOf(name.lastIndexOf('/'),name.lastIndexOf('\\'))+1)
        return if (n=="."||n=="..") "" else n
    }

    /**
     * Draws len characters independently from randomChars; len 0 or less yields an empty string,
     * because the range is empty.
     */
    fun getRandomStr(len:Int=8):String{
        val sba=StringBuilder()
        for (i in 0 until len){
            sba.append(randomChars.random(Random.Default))
        }
        return sba.toString()
    }

    /**
     * Unlike the URL overload, commas are also stripped and an 8-character random prefix is added.
     * Callback order: nameChanged(file, declared length), then progression(0), the running total
     * after each chunk, and one final total. An existing file is deleted when cover is true,
     * otherwise an exception is thrown.
     */
    @Throws(Exception::class)
    fun downloadToFile(fileCode:String,dir:File,cover:Boolean,nameChanged:(File,Long)->Unit,progression:(Long)->Unit){
        var fis:InputStream?=null
        var fos:OutputStream?=null
        try {
            val url=getFileDownloadUrl(fileCode)
            val connet = url.openConnection()
            fis = connet.inputStream
            val disposition = connet.getHeaderField("Content-Disposition")
            val lenDis=connet.getHeaderField("Content-Length")
            // A non-numeric Content-Length becomes 0.
            val contentLength=lenDis.toLongOrNull()?:0

            val csDis=Regex("""filename=.*?;""").find(disposition!!)?.value
            var csName=if (csDis != null) csDis.substring(9).trim(*charArrayOf(';')) else url.path.let { it.substring(it.lastIndexOf('/')+1) }
            csName=lastPathSegment(csName.replace(" ","").replace("\"","").replace("'","").replace(",",""))

            csName=getRandomStr()+csName
            val file= File(dir,csName)

            if (file.exists())
                if (cover) file.delete()
                else throw Exception("${file}文件已经存在!")

            var len=0L
            // Called before the output stream opens, so the caller learns the name and size first.
            nameChanged(file,contentLength)
            fos=file.outputStream()
            // Reads go through a 1 MB buffer, so a 2.5 MB body needs at least three reads.
            val buff=ByteArray(1024*1024)
            progression(len)
            while (true){
                val l=fis.read(buff,0,buff.size)
                if (l>0) {
                    fos.write(buff,0,l)
                    len+=l
                    progression(len)
                }
                // Stops once the declared length is reached or read returns no bytes.
                if (len>=contentLength||l<=0) break
            }
            progression(len)
        }
        finally {
            fos?.close()
            fis?.close()
        }
    }

    @Throws(IOException::class)
    fun downloadToStream(fileCode:String,getStream:(String,Long)->OutputStream,progression:(Long)->Unit){
        var fis:InputStream?=null
        var fos:OutputStream?=null
        try {
            val url=getFileDownloadUrl(fileCode)
            val connet = url.openConnection()
            fis = connet.inputStream
            val disposition = connet.getHeaderField("Content-Disposition")
            val lenDis=connet.getHeaderField("Content-Length")
            val contentLength=lenDis.toLongOrNull()?:0

            var len=0L

            val csDis=Regex("""filename=.*?;""").find(disposition!!)?.value
            var csName=if (csDis != null) csDis.substring(9).trim(*charArrayOf(';')) else url.path.let { it.substring(it.lastIndexOf('/')+1) }
            csName=lastPathSegment(csName.replace(" ","").replace("\"","").replace("'","").replace(",",""))

            csName=getRandomStr()+csName

            fos=getStream(csName,contentLength)
            val buff=ByteArray(1024*1024)
            progression(len)
            while (true){
                val l=fis.read(buff,0,buff.size)
                if (l>0) {
                    fos.write(buff,0,l)
                    len+=l
                    progression(len)
                }
                if (len>=contentLength||l<=0) break
            }
            progression(len)
        }
        finally {
            fos?.close()
            fis?.close()
        }
    }

    @Throws(IOException::class)
    fun searchResource(
        tp: Int,
        pg: Int,
        order: ZmjResourceOrder,
        sk: String,
        lbs: String,
        fend: String
    ): List<ZmjResourceInfo>{
        val url = URL(baseUrl + "/Resouse/SearchSource/?tempkey=" + userTempKey +
                    "&stype=" + tp + "&pg=" + pg + "&order=" + order.ordinal + "&sk=" + URLEncoder.encode(
                sk,
                encodingName
            ) + "&lbs="
                            + URLEncoder.encode(lbs, encodingName) + "&fend=" + URLEncoder.encode(
                fend,
                encodingName
            ))

        return url.openStream().use { InputStreamReader(it).use { json ->
            Gson().fromJson(json.readText(),ZmjResourceInfoArray::class.java).resourceList
        } }
    }

    /**
     * Same pattern as searchResource with ZmjImageOrder's ordinal; no errors are caught.
     */
    fun searchPicture(pg:Int,order: ZmjImageOrder,sk:String):List<ZmjResourceInfo>{
        val url = URL(baseUrl + "/Resouse/SearchPicture/?tempkey=$userTempKey&pg=$pg&order=${order.ordinal}&sk="
                                    +  URLEncoder.encode(sk,encodingName) )
        return url.openStream().use { InputStreamReader(it).use { json ->
            Gson().fromJson(json.readText(),ZmjResourceInfoArray::class.java).resourceList
        }}
    }

    @Throws(Exception::class)
    fun pubComm(resCode: String,comm:String): ZmjResourceComm? {
        val url= URL(baseUrl + "/Resouse/PubComm/?tempkey=$userTempKey")
        var httpReder:InputStreamReader?=null
        var input:InputStream?=null
        try {
            val coon=url.openConnection() as HttpURLConnection
            coon.requestMethod="POST"
            coon.doOutput=true

            // Kotlin's toByteArray encodes UTF-8, matching the charset header, and Content-Length
            // counts bytes, not characters.
            val content = Gson().toJson(ZmjCommContent(resCode,comm)).toByteArray()
            coon.setRequestProperty("charset","utf-8")
            coon.setRequestProperty("Content-Length",content.size.toString())
            coon.setRequestProperty("Content-Type","application/json")

            coon.outputStream.write(content)
            coon.outputStream.flush()

            val httpStatues = coon.responseCode // 得到http请求状态码

            input=coon.inputStream
            httpReder=InputStreamReader(input)
            val readResult = httpReder.readText()

            if (httpStatues!=200) throw Exception(""+readResult)

            val msgObj=Gson().fromJson(readResult, ZmjCommResult::class.java)
            return  msgObj.comResult
        }
        finally {
            // The reader is closed before the stream it wraps; both may be null if the request
            // failed early.
            httpReder?.close()
            input?.close()
        }
    }

    /**
     * An IOException is printed and yields null; Gson parse errors are not caught here.
     */
    fun getResDetail(code: String): ZmjResourceDetail? {
        val url = URL(baseUrl + "/Resouse/GetResDetail/?code=" + URLEncoder.encode(code,encodingName)+"&tempkey="+userTempKey)
        try {
            return url.openStream().use { InputStreamReader(it).use { json ->
                Gson().fromJson(json.readText(),ZmjResourceDetail::class.java)
            } }
        }catch (e:IOException){
            e.printStackTrace()
        }
        return null
    }
}
