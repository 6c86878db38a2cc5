/*
 * Starts threadCount TF jobs over project names. Each done callback pulls the next name from the
 * shared iterator and passes this object as the listener, so finished jobs start the following
 * ones. remainIter must be set by createVectorAllProjects before done runs.
 */
package com.telvavan.pa.sequence;

import com.telvavan.pa.common.Debug;
import com.telvavan.pa.common.Utils;
import com.telvavan.pa.helper.ProjectHelper;

import java.util.Iterator;

public class ProjectTfSequence implements ProjectHelper.Listener {
    Iterator<String> remainIter;

    public void createVectorAllProjects(int threadCount) {
        remainIter = Utils.getAllProjectDirectories().iterator();
        createVectorAllProjects(threadCount, remainIter);
    }

    /**
     * Accepts any iterator of project names. With threadCount 3 it calls done three times to start
     * three jobs, and each later done call starts at most one more.
     */
    public void createVectorAllProjects(int threadCount, Iterator<String> iterator) {
        remainIter = iterator;
        while(threadCount-- > 0)
            done();
    }

    @Override
    public void done() {
        if(remainIter.hasNext()) {
            String projectName = remainIter.next();
            Debug.d("start : " + projectName);
            ProjectHelper.checkAndCreateTf(projectName, this);
        }
    }
}
