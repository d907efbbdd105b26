/*
 * Installs itself as the process-wide default uncaught exception handler when constructed and, on
 * a crash, may send a report before killing the process. The report is uploaded only if more than
 * six hours have passed since storage.lastUpdated. It is a zip built in memory that holds the
 * stack trace and sabha.log, sent over SFTP under a name built from time, device model and SDK
 * level. lastUpdated is written only after a successful upload, so a failed attempt leaves the
 * next crash free to try again.
 */
package app.util2

import android.content.Context
import android.os.Build
import android.util.Log
import app.appstate.SupportSessionStore
import mu.KLogging
import com.jcraft.jsch.ChannelSftp
import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class ExceptionHandler(
    private val context: Context,
    private val storage: SupportSessionStore,
    private val dispatchers: DispatcherProvider,
) : CrashReporter {

    /**
     * Serializes crash handling across threads: a second thread that crashes meanwhile waits in
     * lock until the first releases it.
     */
    private val mutex = Mutex()

    init {
        // Replaces the default handler without keeping the previous one, so that one is never
        // called.
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> handleUncaughtException(thread, e) }
    }

    private fun handleUncaughtException(thread: Thread, exception: Throwable) {
        logger.error {
            "Unhandled exception in ${thread.name}: ${exception.message}"
        }
        runBlocking {
            mutex.lock()
            try {
                // REPORT_UPLOAD_INTERVAL_MS is 6*60*60*1000 = 21,600,000 ms; an elapsed time of
                // 10,800,000 ms (three hours) skips the upload and goes straight to the kill.
                val timePassed = System.currentTimeMillis() - storage.lastUpdated
                val shouldUploadReport = timePassed > REPORT_UPLOAD_INTERVAL_MS
                logger.info {
                    "Should upload report: $shouldUploadReport elapsed $timePassed"
                }
                if (shouldUploadReport) {
                    // runBlocking holds the crashing thread until the upload returns, so the
                    // report is finished before the process is killed below.
                    withContext(dispatchers.mainImmediateDispatcher()) {
                        uploadReport(exception)
                    }
                }
                android.os.Process.killProcess(android.os.Process.myPid())
            } finally {
                mutex.unlock()
            }
        }
    }

    private fun uploadReport(exception: Throwable) {
        val zipFileName = buildReportName()
        val result = createReportZip(exception)
        var success = false
        if (result != null) {
            // A null zip means building the report failed, so no upload is attempted and success
            // stays false.
            success = uploadViaSftp(result, zipFileName)
        }
        if (success) {
            logger.info("Crash report $zipFileName was uploaded successfully")
            storage.lastUpdated = System.currentTimeMillis()
        } else {
            logger.info("Failed to upload crash report $zipFileName")
        }
    }

    private fun uploadViaSftp(inputStream: InputStream, zipFileName: String): Boolean {
        var channel: ChannelSftp? = null
        var session: Session? = null

        try {
            val jsch = JSch()

            // Only the pinned host key of the upload server is accepted
            val knownHosts =
                "sftp.vendor.example ssh-rsa AAAAB3NzaC1yc2EAAAADAQABAAABAQCp+RnvoBR+toXGwzQ+E7CpsABFDaMWoQKdn6DkvuJzLlT0AXmHmPmLdcxWIdrWELtdc3QAZ+3F39IpR0FqAbdDoZDLqXFsuQ4h5Ly9TwieQwbkgjMlkMmsj0koIB13A/2nmsp5H4EhQdDfqfoFN+oVP/WM0B+3rZ446fak4tm70NZR2uskPzm8TfGivtcg4Uak38zFm8JNVY/gOCN3yZt+JGNKoQ4ElZ9XsWwRZBI7WC99NkCBTFbJLhRQ0wBBMy0AbczVtvCnw7LUXL7OgmZPE7YATNORI1qvqRO2lki2rEIDyhBq4nGDKPHmkjNDs8mhWGurfQtHvaYaQgvJ5fm/"
            jsch.setKnownHosts(ByteArrayInputStream(knownHosts.toByteArray()))

            session = jsch.getSession("upload_user", "sftp.vendor.example", 22)
            session.setPassword("")
            // Connect and channel setup each allow 3000 ms; any exception up to the put is logged
            // and turns into a false result, and the finally block disconnects whatever was
            // opened.
            session.connect(3000)

            channel = session.openChannel("sftp") as ChannelSftp
            channel.connect(3000)
            channel.put(inputStream, "/XSight/Chat/$zipFileName")
            return true
        } catch (e: Exception) {
            logger.error("Error connecting to SFTP server: ", e)
        } finally {
            channel?.disconnect()
            session?.disconnect()
        }
        return false
    }

    private fun buildReportName(): String {
        val sdf = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        val dateString = sdf.format(Date())

        val model = Build.MODEL ?: ""
        val deviceModel = model.take(10)
        val sapApi = Build.VERSION.SDK_INT

        // Placeholders are filled first and the reserved characters replaced afterwards, so ones
        // coming from the model name also become underscores; a model such as AB/CD-12345 is cut
        // to AB/CD-1234 and then becomes AB_CD-1234.
        return REPORT_NAME_TEMPLATE.replace("\$1", dateString)
            .replace("\$2", deviceModel)
            .replace("\$3", "260110002")
            .replace("\$4", sapApi.toString())
            .replace("\\", "_")
            .replace("/", "_")
            .replace(":", "_")
            .replace("*", "_")
            .replace("?", "_")
            .replace("\"", "_")
            .replace("<", "_")
            .replace(">", "_")
            .replace("|", "_")
    }

    private fun createReportZip(exception: Throwable): ByteArrayInputStream? {
        return try {
            val stackTrace = Log.getStackTraceString(exception)

            val outputStream = ByteArrayOutputStream()
            // The use block closes the zip stream, which writes the zip's closing data, before
            // toByteArray reads the buffer; any exception here, such as a failure reading the log
            // file, makes the method return null.
            FileUtils.createZipOutputStream(outputStream).use { zipOutputStream ->
                writeStackTrace(zipOutputStream, stackTrace)
                addLogFile(zipOutputStream)
            }
            ByteArrayInputStream(outputStream.toByteArray())
        } catch (e: Exception) {
            logger.error("Failed to create report file", e)
            null
        }
    }

    private fun writeStackTrace(zipOutputStream: ZipOutputStream, stackTrace: String) {
        zipOutputStream.putNextEntry(ZipEntry(TRACE_FILE_NAME))
        zipOutputStream.write(stackTrace.toByteArray())
        zipOutputStream.closeEntry()
    }

    private fun addFileToZip(file: File, zipOutputStream: ZipOutputStream) {
        FileUtils.openInputStream(file).use { fileInputStream ->
            fileInputStream.copyTo(zipOutputStream)
        }
    }

    private fun InputStream.copyTo(outputStream: ZipOutputStream) {
        val buffer = ByteArray(BUFFER_SIZE)
        // Copies in 524,288-byte chunks and stops at the first read that returns 0 or -1.
        var bytesRead = read(buffer)
        while (bytesRead > 0) {
            outputStream.write(buffer, 0, bytesRead)
            bytesRead = read(buffer)
        }
    }

    private fun addLogFile(zipOutputStream: ZipOutputStream) {
        val filesDir = context.filesDir
        val file = FileUtils.resolveFile(filesDir, "sabha.log")
        // The entry is opened before the log file is read, and any exception from resolving or
        // opening the file propagates to createReportZip.
        zipOutputStream.putNextEntry(ZipEntry("sabha.log"))
        addFileToZip(file, zipOutputStream)
        zipOutputStream.closeEntry()
    }

    companion object : KLogging() {
        private const val DATE_PATTERN = "yyMMddHHmm"
        private const val BUFFER_SIZE = 1024 * 512
        private const val REPORT_NAME_TEMPLATE =
            "XCA_Crash_\$1_\$2_\$3_\$4.zip"
        private const val TRACE_FILE_NAME = "crash_stacktrace.txt"
        private const val REPORT_UPLOAD_INTERVAL_MS = 6 * 60 * 60 * 1000L
    }
}
