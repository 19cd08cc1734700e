package com.ai.ipu.sql.mgmt.repo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.io.VFS;
import org.apache.ibatis.parsing.XNode;
import org.apache.ibatis.parsing.XPathParser;

/**
 * Reads every XML file in the classpath folder "sql/". Each element with an id is one statement,
 * its text the SQL, keyed "file#id", e.g. "user.xml#list".
 */
public class FileSqlRepositoryFinder implements ISqlRepositoryFinder {
    private static final String SQL_FOLDER = "sql";

    @Override
    public List<SqlRepository> loadSqlRepository() throws Exception {
        List<SqlRepository> sqlRepositories = new ArrayList<SqlRepository>();
        // VFS lists classpath paths, such as "sql/user.xml". Entries that do not end in .xml are
        // skipped.
        for (String path : VFS.getInstance().list(SQL_FOLDER)) {
            if (!path.endsWith(".xml"))
                continue;
            // Drops "sql/" so the key starts at the file name, e.g. "user.xml".
            String configFile = path.substring(SQL_FOLDER.length() + 1);
            InputStream in = Resources.getResourceAsStream(path);
            try {
                // Matches only direct children of the root element that carry an id. Deeper
                // elements are not read.
                for (XNode node : new XPathParser(in).evalNodes("/*/*[@id]"))
                    sqlRepositories.add(new SqlRepository(configFile.concat("#").concat(node.getStringAttribute("id")),
                            node.getStringBody()));
            } finally {
                in.close();
            }
        }
        return sqlRepositories;
    }
}
