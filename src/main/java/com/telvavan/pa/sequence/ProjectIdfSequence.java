/*
 * Starts threadCount IDF jobs over all project directories. Each done callback takes the next name
 * from the shared iterator, so every finished job can start another until the names run out.
 * createIdfVectorAllProjects must run before done, or remainIter is still null.
 */
package com.telvavan.pa.sequence;

import com.telvavan.pa.common.Debug;
import com.telvavan.pa.common.Utils;
import com.telvavan.pa.helper.ProjectHelper;

import java.util.Iterator;

public class ProjectIdfSequence  implements ProjectHelper.Listener{
    Iterator<String> remainIter;

    public void createIdfVectorAllProjects(int threadCount) {
        remainIter = Utils.getAllProjectDirectories().iterator();
        while(threadCount-- > 0)
            done();
    }

    @Override
    public void done() {
        if(remainIter.hasNext()) {
            String projectName = remainIter.next();
            Debug.d("start : " + projectName);
            ProjectHelper.checkAndCreateIdf(projectName, this);
        }
    }
}
