/*
 * Tests CalmeRa end to end by starting it in a child JVM on the test classpath, passing SQL as
 * base64 arguments and asserting on its stdout and exit code. Each test gets its own database
 * name, so statements within one test share state while tests stay apart.
 */
package calmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;

public class CalmeRaTest {

    /**
     * JUnit builds a new instance per test method, so each test gets a fresh database name.
     */
    private final String db = "--db=test" + System.nanoTime();

    // Starts CalmeRa as its callers do, checks its exit code and returns its stdout.
    private static String run(int exit, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "calmera.CalmeRa"));
        command.addAll(List.of(args));
        // Only stdout is captured; stderr goes to the test's console.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Draining stdout before waitFor keeps the child from stalling on a full pipe.
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        // The captured output is the failure message, so a wrong exit code shows what was printed.
        assertEquals(out, exit, process.waitFor());
        return out;
    }

    private static String sql(String statement) throws Exception {
        return "--sql=" + Base64.getEncoder().encodeToString(statement.getBytes("UTF-8"));
    }

    @Test
    public void runsStatements() throws Exception {
        assertEquals("1", run(0, db, sql("CREATE TABLE t (id INT PRIMARY KEY)")));
        assertEquals("1", run(0, db, sql("INSERT INTO t VALUES (1)")));
    }

    @Test
    public void debugPrintsTheStatement() throws Exception {
        run(0, db, sql("CREATE TABLE t (id INT)"));
        assertEquals("SQL: INSERT INTO t VALUES (1)\n1",
                run(0, db, "--debug", sql("INSERT INTO t VALUES (1)")));
    }

    @Test
    public void failuresPrintErrorAndExit4() throws Exception {
        run(0, db, sql("CREATE TABLE t (id INT PRIMARY KEY)"));
        run(0, db, sql("INSERT INTO t VALUES (1)"));
        // Inserting key 1 again breaks the primary key, which must exit 4.
        assertTrue(run(4, db, sql("INSERT INTO t VALUES (1)")).startsWith("ERROR: "));
        assertTrue(run(4, db, "--db_pass=wrong", sql("SELECT 1")).startsWith("ERROR: "));
    }

    @Test
    public void noArgumentsSaySo() throws Exception {
        assertEquals("No se encontraron argumentos.\n", run(0));
    }
}
